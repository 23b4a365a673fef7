/*
 * Receives commands from JavaScript in a WebView page and forwards each one to the map layer of
 * the hosting Activity. Every command method posts a Runnable through x.task().post, so the map
 * and view calls run on the UI thread rather than on the thread that called into the bridge. A
 * VideoMainActivity host gets the call on the object returned by its map(boolean): true for the
 * All and Show commands, false for single-item ones. Any other host is cast to JianKongActivity,
 * and the call goes to its jiankongfragment. The numeric second argument tells the shared
 * CancelMarker, requestPositionLast and requestMarkerFence handlers which command arrived.
 */
package com.lantaria.etmapp.app.interfaces;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.VideoMainActivity;
import com.lantaria.etmapp.app.data.GlobalData;
import com.google.gson.Gson;

import org.xutils.x;

public class ClientTreeJsInterface {

    /**
     * The host Activity must be a VideoMainActivity or a JianKongActivity, because every command
     * casts it to JianKongActivity when it is not a VideoMainActivity.
     */
    private Activity context;

    public ClientTreeJsInterface(Activity context_) {
        context = context_;
    }

    /**
     * Sends code 1 to CancelMarker through map(true). On a JianKongActivity host it first checks
     * radio_jiankong if a radiogroup exists, and the fragment call happens either way.
     */
    @JavascriptInterface
    public void ClearVhcMarker(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).CancelMarker(json, 1); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.CancelMarker(json, 1);
            }
        });
    }

    /**
     * Sends code 2 to CancelMarker through map(false), with no radio-button switch.
     */
    @JavascriptInterface
    public void RemoveVhcMarker(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(false).CancelMarker(json, 2); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                context_.jiankongfragment.CancelMarker(json, 2);
            }
        });
    }

    /**
     * Pairs with addAllVhcMarker, since both call requestPositionLast; this one passes code 2,
     * uses map(false) and does not switch the radio button.
     */
    @JavascriptInterface
    public void addVhcMarker(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(false).requestPositionLast(json, 2); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                context_.jiankongfragment.requestPositionLast(json, 2);
            }
        });
    }

    /**
     * Sends code 1 to requestPositionLast through map(true). The JianKongActivity path selects
     * radio_jiankong first when the radiogroup is not null.
     */
    @JavascriptInterface
    public void addAllVhcMarker(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).requestPositionLast(json, 1); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.requestPositionLast(json, 1);
            }
        });
    }

    /**
     * Sends code 3 to CancelMarker through map(false), with no radio switch.
     */
    @JavascriptInterface
    public void RemoveMarker(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(false).CancelMarker(json, 3); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                context_.jiankongfragment.CancelMarker(json, 3);
            }
        });
    }

    /**
     * The requestMarkerFence codes run from 1 to 4: addMarker 1, addAllMarker 2, addFence 3,
     * addAllFence 4. This one uses map(false).
     */
    @JavascriptInterface
    public void addMarker(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(false).requestMarkerFence(json, 1); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                context_.jiankongfragment.requestMarkerFence(json, 1);
            }
        });
    }

    /**
     * Sends code 5 to CancelMarker through map(true), after checking radio_jiankong when a
     * radiogroup exists.
     */
    @JavascriptInterface
    public void RemoveAllMarker(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).CancelMarker(json, 5); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.CancelMarker(json, 5);
            }
        });
    }

    /**
     * Sends code 2 to requestMarkerFence through map(true), with the radio switch on the
     * JianKongActivity path.
     */
    @JavascriptInterface
    public void addAllMarker(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).requestMarkerFence(json, 2); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.requestMarkerFence(json, 2);
            }
        });
    }

    /**
     * Sends code 4 to CancelMarker through map(false), with no radio switch. The CancelMarker
     * codes in this class are: 1 ClearVhcMarker, 2 RemoveVhcMarker, 3 RemoveMarker, 4 RemoveFence,
     * 5 RemoveAllMarker, 6 RemoveAllFence.
     */
    @JavascriptInterface
    public void RemoveFence(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(false).CancelMarker(json, 4); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                context_.jiankongfragment.CancelMarker(json, 4);
            }
        });
    }

    /**
     * Sends code 3 to requestMarkerFence through map(false), with no radio switch.
     */
    @JavascriptInterface
    public void addFence(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(false).requestMarkerFence(json, 3); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                context_.jiankongfragment.requestMarkerFence(json, 3);
            }
        });
    }

    /**
     * Sends code 6 to CancelMarker through map(true), with the radio switch first.
     */
    @JavascriptInterface
    public void RemoveAllFence(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).CancelMarker(json, 6); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.CancelMarker(json, 6);
            }
        });
    }

    /**
     * Sends code 4 to requestMarkerFence through map(true), with the radio switch first.
     */
    @JavascriptInterface
    public void addAllFence(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).requestMarkerFence(json, 4); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.requestMarkerFence(json, 4);
            }
        });
    }

    /**
     * The centring commands take no code. The JSON goes unchanged to the method of the same name,
     * either through map(true) or after the radio switch.
     */
    @JavascriptInterface
    public void ShowMarkCenter(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).ShowMarkCenter(json); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.ShowMarkCenter(json);
            }
        });
    }

    /**
     * Follows the same pattern as ShowMarkCenter, forwarding to ShowFenceCenter.
     */
    @JavascriptInterface
    public void ShowFenceCenter(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).ShowFenceCenter(json); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.ShowFenceCenter(json);
            }
        });
    }

    /**
     * Follows the same pattern, forwarding to ShowTerCenter.
     */
    @JavascriptInterface
    public void ShowTerCenter(final String json) {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true).ShowTerCenter(json); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
                context_.jiankongfragment.ShowTerCenter(json);
            }
        });
    }

    /**
     * Passes no data. On VideoMainActivity it only calls map(true) and ignores the return value;
     * on JianKongActivity it only selects radio_jiankong when the radiogroup exists.
     */
    @JavascriptInterface
    public void ShowPage() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof VideoMainActivity) { ((VideoMainActivity) context).map(true); return; }
                JianKongActivity context_ = (JianKongActivity) context;
                if (context_.radiogroup != null) {
                    context_.radiogroup.check(R.id.radio_jiankong);
                }
            }
        });
    }

    /**
     * 获取终端树上的用户数据
     */
    @JavascriptInterface
    public String getUser() {
        // Runs directly on the calling thread and reads GlobalData without posting. The user takes
        // precedence over the terminal, and the result is an empty string, not null, when both are
        // null.
        if (GlobalData.user != null) {
            return new Gson().toJson(GlobalData.user);
        } else if (GlobalData.term != null) {
            return new Gson().toJson(GlobalData.term);
        } else {
            return "";
        }
    }

    /**
     * 获取ClientId
     */
    @JavascriptInterface
    public void getClientId(long clientid) {
        // Stores the value passed from JavaScript on the current user instead of returning
        // anything. The value is dropped when no user is set.
        if (GlobalData.user != null) {
            GlobalData.user.setClientid(clientid);
        }
    }

}
