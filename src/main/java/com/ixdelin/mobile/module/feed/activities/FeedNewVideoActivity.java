package com.ixdelin.mobile.module.feed.activities;

/**
 * The video post screen of the new feed UI (R.bool.new_feed_ui); same extras as DetailVideoScrollActivity.
 */
public class FeedNewVideoActivity extends DetailVideoScrollActivity {
}
