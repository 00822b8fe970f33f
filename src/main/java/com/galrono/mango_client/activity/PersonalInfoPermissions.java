package com.galrono.mango_client.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Permission dispatch for PersonalInformationActivity. Each request code maps to exactly one
 * follow-up action.
 */
final class PersonalInfoPermissions {
    /**
     * Request codes 0, 1 and 2 must stay distinct, because onStoragePermissionResult picks the
     * action by code alone.
     */
    private static final int REQUEST_READ_STORAGE = 0;
    private static final String[] READ_STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_READ_STORAGE_RETRY = 1;
    /**
     * Same permission as the read request, but a separate code, so the result runs pickPhoto
     * instead of takePhoto.
     */
    private static final String[] READ_STORAGE_PERMISSIONS_ALT = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final int REQUEST_WRITE_STORAGE = 2;
    private static final String[] WRITE_STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * If already granted, act now. If a rationale is due, hand the activity a request whose
     * proceed asks. Otherwise, ask the system directly.
     */
    static void requestReadStorage(PersonalInformationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, READ_STORAGE_PERMISSIONS)) {
            target.takePhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, READ_STORAGE_PERMISSIONS)) {
            target.showPickRationale(new ReadStorageRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, READ_STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
        }
    }

    static void requestReadStorageRetry(PersonalInformationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, READ_STORAGE_PERMISSIONS_ALT)) {
            target.pickPhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, READ_STORAGE_PERMISSIONS_ALT)) {
            target.showPickRationale(new ReadStorageRetryRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, READ_STORAGE_PERMISSIONS_ALT, REQUEST_READ_STORAGE_RETRY);
        }
    }

    static void requestWriteStorage(PersonalInformationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, WRITE_STORAGE_PERMISSIONS)) {
            target.cropImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, WRITE_STORAGE_PERMISSIONS)) {
            target.showCropRationale(new WriteStorageRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, WRITE_STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
        }
    }

    static void onStoragePermissionResult(PersonalInformationActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_STORAGE:
                // With target SDK 23 or higher, grantResults decide. Below 23, the permission must
                // also be held.
                if ((PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, READ_STORAGE_PERMISSIONS)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                }
                break;
            case REQUEST_READ_STORAGE_RETRY:
                if ((PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, READ_STORAGE_PERMISSIONS_ALT)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickPhoto();
                }
                break;
            case REQUEST_WRITE_STORAGE:
                if ((PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, WRITE_STORAGE_PERMISSIONS)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.cropImage();
                }
                break;
            // Unknown request codes are ignored.
            default:
                break;
        }
    }

    private static final class ReadStorageRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive. proceed does
         * nothing once it is gone.
         */
        private final WeakReference<PersonalInformationActivity> weakTarget;

        private ReadStorageRequest(PersonalInformationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PersonalInformationActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, READ_STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
            }
        }

        /**
         * No callback is made on cancel, so the follow-up action simply does not run.
         */
        @Override
        public void cancel() {

        }
    }

    private static final class ReadStorageRetryRequest implements PermissionRequest {
        private final WeakReference<PersonalInformationActivity> weakTarget;

        private ReadStorageRetryRequest(PersonalInformationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PersonalInformationActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, READ_STORAGE_PERMISSIONS_ALT, REQUEST_READ_STORAGE_RETRY);
            }
        }

        @Override
        public void cancel() {

        }
    }

    private static final class WriteStorageRequest implements PermissionRequest {
        private final WeakReference<PersonalInformationActivity> weakTarget;

        private WriteStorageRequest(PersonalInformationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PersonalInformationActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, WRITE_STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
            }
        }

        @Override
        public void cancel() {

        }
    }
}
