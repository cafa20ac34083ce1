package com.selrito.androidtv.activity;

import com.selrito.androidtv.common.CommonActivity;

public class RelatedActivity extends CommonActivity {
}
