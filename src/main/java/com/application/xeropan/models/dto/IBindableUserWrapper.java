/*
 * Lets callers read a user list from any wrapper; the raw List return lets element types differ.
 */
package com.application.xeropan.models.dto;

import java.util.List;

public interface IBindableUserWrapper {
    List getUsers();
}
