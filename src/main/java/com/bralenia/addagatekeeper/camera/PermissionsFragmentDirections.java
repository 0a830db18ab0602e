/*
 * Supplies the navigation action from the permissions screen back to the camera screen, an action
 * that carries no arguments.
 */
package com.bralenia.addagatekeeper.camera;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bralenia.addagatekeeper.R;

public class PermissionsFragmentDirections {
  public static NavDirections actionPermissionsToCamera() {
    return new ActionOnlyNavDirections(R.id.action_Permissions_to_camera);
  }
}
