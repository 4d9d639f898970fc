package com.application.xeropan.classroom.model;

import com.application.xeropan.models.dto.DTO;

public class AssignmentResponse extends DTO {
}
