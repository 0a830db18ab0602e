/*
 * Supplies the navigation action from the camera screen to the permissions screen, an action that
 * carries no arguments.
 */
package com.bralenia.addagatekeeper.camera;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bralenia.addagatekeeper.R;

public class CameraFragmentDirections {
  public static NavDirections actionCameraToPermissions() {
    return new ActionOnlyNavDirections(R.id.action_camera_to_Permissions);
  }
}
