package com.application.xeropan.core.event;

public class TimerDTO {
}
