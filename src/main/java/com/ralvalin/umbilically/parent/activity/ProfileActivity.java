package com.ralvalin.umbilically.parent.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalin.umbilically.R;
import com.ralvalin.umbilically.parent.fragment.ViewProfileFragment;
import com.ralvalin.umbilically.util.AmplitudeManager;

/**
 * Hosts the child's profile: ViewProfileFragment in R.id.container, which EditProfileFragment
 * later replaces.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new ViewProfileFragment())
                .commit();

        AmplitudeManager.openedChildProfileEvent();
    }
}
