package com.application.xeropan.models.dto;

/**
 * Passed through; the code reads no member of it.
 */
public class FetchGoogleContactsDTO extends DTO {
}
