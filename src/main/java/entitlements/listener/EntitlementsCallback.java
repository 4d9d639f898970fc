package entitlements.listener;

import baselistener.EntitlementsBaseListener;

/**
 * Callback interface for entitlements.
 */
public interface EntitlementsCallback extends EntitlementsBaseListener {}
