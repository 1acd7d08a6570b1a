/*
 * Handles a RecordResource result for a ZhuancheActivity by clearing its loading flag, then either
 * showing a reward dialog or calling jumpToEva directly.
 */
package com.quanora.zhuanche.mvp;

import com.evterel.common.widget.RewardDialog;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.network.HaveErrSubscriberListener;

class RewardRecordListener implements HaveErrSubscriberListener<RecordResource> {
   final ZhuancheActivity activity;

   RewardRecordListener(ZhuancheActivity activity) {
      this.activity = activity;
   }

   public void onNext(RecordResource recordResource) {
      this.activity.isLoading = false;
      // A null record or an id of zero or less skips the dialog.
      if (recordResource != null && recordResource.id > 0L) {
         // Android runs posted work on the UI thread, where the dialog must be created and shown.
         this.activity.fragmentFrame.post(() -> {
            // One dialog is reused, and dismissing it still leads to jumpToEva.
            if (this.activity.rewardDialog == null) {
               this.activity.rewardDialog = new RewardDialog(this.activity);
            }

            this.activity.rewardDialog.setData(recordResource);
            this.activity.rewardDialog.setOnDismissListener((d) -> {
               this.activity.jumpToEva();
            });
            // If it is already visible, a repeat result only refreshes its data.
            if (!this.activity.rewardDialog.isShowing()) {
               this.activity.rewardDialog.show();
            }

         });
      } else {
         this.activity.jumpToEva();
      }

   }

   /**
    * An error takes the same path as an empty record.
    */
   public void onError(int code) {
      this.activity.isLoading = false;
      this.activity.jumpToEva();
   }
}
