/*
 * An activity with no members of its own, so all its behaviour comes from BaseActivity.
 */
package com.altalix.goodlawyer.activity.lawyer;

import com.altalix.goodlawyer.activity.BaseActivity;

public class LawTypeSearchActivity extends BaseActivity {
}
