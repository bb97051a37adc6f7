/*
 * Declares a single callback that receives an UpdateAppBean when the update notice is cancelled.
 */
package com.obvomex.dior.widget.updateapp.listener;

import com.obvomex.dior.widget.updateapp.UpdateAppBean;

public interface IUpdateDialogFragmentListener {
    void onUpdateNotifyDialogCancel(UpdateAppBean updateApp);
}
