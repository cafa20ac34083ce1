package com.selrito.androidtv.activity;

import com.selrito.androidtv.common.CommonActivity;

public class RecentHistoryActivity extends CommonActivity {
}
