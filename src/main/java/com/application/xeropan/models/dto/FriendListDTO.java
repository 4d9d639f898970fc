package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * listType is kept as a plain String. Compare it with ListType.getValue() rather than with enum
 * names.
 */
public class FriendListDTO extends DTO {
    protected List<ContactDTO> list;
    @SerializedName("list_type")
    protected String listType;

    public enum ListType {
        FACEBOOK_CONTACTS("facebook_contacts"),
        GOOGLE_CONTACTS("google_contacts"),
        /**
         * For example, getValue() on MAYBE_KNOW returns "maybe_know", and that string is what
         * listType holds.
         */
        MAYBE_KNOW("maybe_know");

        private String value;

        private ListType(String text) {
            this.value = text;
        }

        public String getValue() {
            return this.value;
        }
    }

    public List<ContactDTO> getList() {
        return this.list;
    }

    public String getListType() {
        return this.listType;
    }

    public void setList(List<ContactDTO> list) {
        this.list = list;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }
}
