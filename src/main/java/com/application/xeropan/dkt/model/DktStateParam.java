/*
 * Two state markers: a plain redirect or a redirect to an assignment.
 */
package com.application.xeropan.dkt.model;

public enum DktStateParam {
    DKT_REDIRECT,
    DKT_REDIRECT_TO_ASSIGNMENT
}
