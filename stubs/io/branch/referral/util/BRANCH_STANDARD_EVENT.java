// Stand-in for the Branch SDK's standard event names, which Maven does not serve.
package io.branch.referral.util;

public enum BRANCH_STANDARD_EVENT {
    PURCHASE
}
