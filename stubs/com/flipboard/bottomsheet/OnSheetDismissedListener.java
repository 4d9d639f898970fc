// Stand-in for Flipboard's bottomsheet-core OnSheetDismissedListener, which Maven does not serve.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
