package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.DTO;

public class TestGraphicalOptionsDTO extends DTO {
}
