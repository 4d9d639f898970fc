package com.valvolor.chat.model.enums

/** What a permission is asked for. */
enum class PermissionDialogType {
    CAMERA,
    FILES,
    GALLERY
}
