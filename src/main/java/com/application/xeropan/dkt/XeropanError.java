package com.application.xeropan.dkt;

public class XeropanError {
}
