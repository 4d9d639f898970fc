package com.application.xeropan.core.event;

/**
 * An empty event signalling that the public administration module should be opened.
 */
public class PublicAdministrationModuleOpenEvent extends Event {}
