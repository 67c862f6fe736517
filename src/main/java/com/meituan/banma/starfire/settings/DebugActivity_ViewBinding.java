/*
 * Looks up the debug screen's twelve views, eight buttons and four text fields, in the inflated
 * layout and assigns each to the matching DebugActivity field. Unbinding sets all twelve fields
 * back to null and can happen only once per instance. The activity's click handler depends on
 * these fields being filled before any click arrives.
 */
package com.meituan.banma.starfire.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meituan.banma.starfire.R;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  /**
   * Each lookup throws if its id is missing from the layout or names a view of another type, so a
   * layout lacking any of the twelve views fails here rather than later in a click.
   */
  public DebugActivity_ViewBinding(DebugActivity target, View source) {
    this.target = target;

    target.mMrnBiz = Utils.findRequiredViewAsType(source, R.id.mrn_biz, "field 'mMrnBiz'", EditText.class);
    target.mMrnEntry = Utils.findRequiredViewAsType(source, R.id.mrn_entry, "field 'mMrnEntry'", EditText.class);
    target.mMrnComponent = Utils.findRequiredViewAsType(source, R.id.mrn_component, "field 'mMrnComponent'", EditText.class);
    target.mMrnDebugSelf = Utils.findRequiredViewAsType(source, R.id.mrn_debug_self, "field 'mMrnDebugSelf'", Button.class);
    target.mMrnDebugPanel = Utils.findRequiredViewAsType(source, R.id.mrn_debug_panel, "field 'mMrnDebugPanel'", Button.class);
    target.mMrnDebugUpgrade = Utils.findRequiredViewAsType(source, R.id.mrn_debug_upgrade_config, "field 'mMrnDebugUpgrade'", Button.class);
    target.mMrnHomeRnPage = Utils.findRequiredViewAsType(source, R.id.jump_home_page_rn, "field 'mMrnHomeRnPage'", Button.class);
    target.mMrnFenghuotaiRnPage = Utils.findRequiredViewAsType(source, R.id.jump_fenghnuotai_page_rn, "field 'mMrnFenghuotaiRnPage'", Button.class);
    target.mMrnMock = Utils.findRequiredViewAsType(source, R.id.analyse_mock_debug, "field 'mMrnMock'", Button.class);
    target.mKnbUrl = Utils.findRequiredViewAsType(source, R.id.knb_url_edit, "field 'mKnbUrl'", EditText.class);
    target.mKnbDebug = Utils.findRequiredViewAsType(source, R.id.knb_btn, "field 'mKnbDebug'", Button.class);
    target.mPushDebug = Utils.findRequiredViewAsType(source, R.id.mock_push_mrn_btn, "field 'mPushDebug'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are released, so a
    // repeated call hits the null check and throws instead of clearing twice.
    DebugActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMrnBiz = null;
    target.mMrnEntry = null;
    target.mMrnComponent = null;
    target.mMrnDebugSelf = null;
    target.mMrnDebugPanel = null;
    target.mMrnDebugUpgrade = null;
    target.mMrnHomeRnPage = null;
    target.mMrnFenghuotaiRnPage = null;
    target.mMrnMock = null;
    target.mKnbUrl = null;
    target.mKnbDebug = null;
    target.mPushDebug = null;
  }
}
