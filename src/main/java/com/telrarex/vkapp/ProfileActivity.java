/*
 * Shows one stored user profile. onCreate reads the user_profile_id extra, loads that profile
 * through DatabaseManager's user profile DAO, and showProfile then writes the nickname tinted by
 * GenderColors and asks AvatarUtils to draw the avatar. The four view fields must be looked up
 * before showProfile and bindClickListeners run, because both use them.
 */
package com.telrarex.vkapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.telrarex.vkapp.activity.ApiActivity;
import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.model.UserProfile;
import com.telrarex.vkapp.util.AvatarUtils;
import com.telrarex.vkapp.util.GenderColors;

public class ProfileActivity extends ApiActivity {

  private TextView titleView;

  private ImageView backButton;

  private TextView nicknameView;

  private ImageView avatarView;

  /**
   * The title and the back arrow run the same action, finish(), so either one returns to the
   * screen that started this activity.
   */
  private void bindClickListeners() {
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void showProfile(UserProfile userProfile) {
    nicknameView.setText(userProfile.getUserName());
    nicknameView.setTextColor(
        ResourcesCompat.getColor(getResources(), GenderColors.colorForGender(userProfile.getGender()),
            null));

    AvatarUtils.showAvatarImage(this, avatarView, userProfile.getAvatarKey(), true, false);
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    setContentView(Layouts.profile);
    titleView = findViewById(Ids.profile_title);
    backButton = findViewById(Ids.navigation_back);
    nicknameView = findViewById(Ids.profile_nickname);
    avatarView = findViewById(Ids.profile_avatar);
    // A missing extra yields 0L, and that value is still passed to getProfile.
    final long userProfileId = getIntent().getLongExtra("user_profile_id", 0L);
    final DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
    UserProfile userProfile = databaseManager.getUserProfileDao().getProfile(userProfileId);
    showProfile(userProfile);
    bindClickListeners();
  }
}
