/*
 * Gates three storage-dependent actions of PersonalInformationActivity behind a runtime permission
 * check: taking, picking and cropping a photo. Each request method runs its action at once when
 * the permission is held. Otherwise it either shows the activity's rationale, passing a
 * PermissionRequest whose proceed re-issues the system request, or asks the system directly. The
 * system's answer must be handed to onStoragePermissionResult with the request code it came back
 * with, and that method maps the code back to its action. The three codes must stay distinct so
 * that each result finds its own action.
 */
package com.galrono.mango_client.activity;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalInfoPermissions {
    /**
     * Codes 0, 1 and 2 are matched again in onStoragePermissionResult, and each is paired with one
     * permission array.
     */
    private static final int REQUEST_TAKE_PHOTO = 0;
    private static final String[] TAKE_PHOTO_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int REQUEST_PICK_PHOTO = 1;
    /**
     * Same permission as the take-photo request, but a separate code, so the result runs pickPhoto
     * instead of takePhoto.
     */
    private static final String[] PICK_PHOTO_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int REQUEST_CROP_IMAGE = 2;
    /**
     * Cropping asks for write access rather than read access, and its rationale goes through
     * showCropRationale instead of showPickRationale.
     */
    private static final String[] CROP_IMAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestTakePhoto(PersonalInformationActivity target) {
        // There are three outcomes. If the permission is held, the action runs immediately and no
        // result callback follows. In the rationale case the decision goes to the activity's
        // dialog. Otherwise the system dialog opens and the action waits for
        // onStoragePermissionResult.
        if (PermissionUtils.hasSelfPermissions(target, TAKE_PHOTO_PERMISSIONS)) {
            target.takePhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, TAKE_PHOTO_PERMISSIONS)) {
            // The rationale UI must call proceed on this request to reach the system dialog,
            // because nothing else issues the request in this branch.
            target.showPickRationale(new TakePhotoRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, TAKE_PHOTO_PERMISSIONS, REQUEST_TAKE_PHOTO);
        }
    }

    static void requestPickPhoto(PersonalInformationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PICK_PHOTO_PERMISSIONS)) {
            target.pickPhoto();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PICK_PHOTO_PERMISSIONS)) {
            target.showPickRationale(new PickPhotoRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PICK_PHOTO_PERMISSIONS, REQUEST_PICK_PHOTO);
        }
    }

    static void requestCropImage(PersonalInformationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CROP_IMAGE_PERMISSIONS)) {
            target.cropImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CROP_IMAGE_PERMISSIONS)) {
            target.showCropRationale(new CropImageRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, CROP_IMAGE_PERMISSIONS, REQUEST_CROP_IMAGE);
        }
    }

    static void onStoragePermissionResult(PersonalInformationActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // For apps targeting M or later, only the grant array decides. For older targets
                // the live permission state must also hold. A denial, or a grant array that fails
                // verification, leaves the action unrun with no further callback.
                if ((PermissionUtils.getTargetSdkVersion(target) >= Build.VERSION_CODES.M || PermissionUtils.hasSelfPermissions(target, TAKE_PHOTO_PERMISSIONS)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                }
                break;
            case REQUEST_PICK_PHOTO:
                if ((PermissionUtils.getTargetSdkVersion(target) >= Build.VERSION_CODES.M || PermissionUtils.hasSelfPermissions(target, PICK_PHOTO_PERMISSIONS)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickPhoto();
                }
                break;
            case REQUEST_CROP_IMAGE:
                if ((PermissionUtils.getTargetSdkVersion(target) >= Build.VERSION_CODES.M || PermissionUtils.hasSelfPermissions(target, CROP_IMAGE_PERMISSIONS)) && PermissionUtils.verifyPermissions(grantResults)) {
                    target.cropImage();
                }
                break;
            // Codes other than 0, 1 and 2 are ignored.
            default:
                break;
        }
    }

    /**
     * Carries the pending take-photo request into the rationale UI. The activity is held weakly so
     * that a dialog outliving it does not keep it in memory.
     */
    private static final class TakePhotoRequest implements PermissionRequest {
        private final WeakReference<PersonalInformationActivity> weakTarget;

        private TakePhotoRequest(PersonalInformationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // This is null once the activity has been collected, and then the request is dropped
            // silently.
            PersonalInformationActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, TAKE_PHOTO_PERMISSIONS, REQUEST_TAKE_PHOTO);
            }
        }

        /**
         * Declining the rationale issues no request, so the photo is not taken.
         */
        @Override
        public void cancel() {

        }
    }

    /**
     * Follows the same pattern as TakePhotoRequest, re-issuing the read-storage request under code
     * 1.
     */
    private static final class PickPhotoRequest implements PermissionRequest {
        private final WeakReference<PersonalInformationActivity> weakTarget;

        private PickPhotoRequest(PersonalInformationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PersonalInformationActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PICK_PHOTO_PERMISSIONS, REQUEST_PICK_PHOTO);
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Follows the same pattern for cropping, re-issuing the write-storage request under code 2.
     */
    private static final class CropImageRequest implements PermissionRequest {
        private final WeakReference<PersonalInformationActivity> weakTarget;

        private CropImageRequest(PersonalInformationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PersonalInformationActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, CROP_IMAGE_PERMISSIONS, REQUEST_CROP_IMAGE);
            }
        }

        @Override
        public void cancel() {

        }
    }
}
