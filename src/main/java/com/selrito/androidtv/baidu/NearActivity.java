package com.selrito.androidtv.baidu;

import com.selrito.androidtv.common.CommonActivity;

public class NearActivity extends CommonActivity {
}
