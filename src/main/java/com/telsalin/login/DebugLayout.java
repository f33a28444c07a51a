/*
 * Builds a debug panel of full-width buttons and layers it over the content of
 * CyvilorLoginSystem.mActivity, keeping every view in static fields that all methods share. One
 * setLayout overload lists login providers and forwards clicks to a LoginListInterface. The other
 * shows the actions for one LoginSelectType and forwards clicks to a LoginChannelInterface. The
 * channel overload must run before updateViewState, which switches that panel between its
 * logged-out and logged-in button sets on the UI thread. showSelfToast always writes to the log,
 * and in component mode it also shows the text on screen.
 */
package com.telsalin.login;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Only static members, so the panel is a single process-wide object and each new setLayout call
 * replaces the previous one.
 */
public class DebugLayout {
    /**
     * False until a setLayout call finishes or setComponentMode(true) is called; updateViewState
     * and showSelfToast check it before touching any view.
     */
    public static boolean isComponentMode() {
        return DebugLayout.mIsComponetMode;
    }

    /**
     * Passing false makes updateViewState do nothing and reduces showSelfToast to a log call, even
     * though the panel stays on screen.
     */
    public static void setComponentMode(boolean isComponent) {
        DebugLayout.mIsComponetMode = isComponent;
    }

    /**
     * Root of the current panel; each setLayout detaches the old root from its parent before
     * building a new one.
     */
    private static LinearLayout mLinearLayout = null;
    /**
     * Written by showSelfToast, and only when non-null.
     */
    private static TextView mTextView = null;
    /**
     * The button fields keep whatever the last channel layout assigned; a branch that skips a
     * field leaves it holding a button from an earlier layout, or null if none was ever created.
     */
    private static Button mLoginButton = null;
    private static Button mLogoutButton = null;
    private static Button mUnregisterButton = null;
    private static Button mProfileButton = null;
    private static Button mFriendButton = null;
    private static Button mCancelButton = null;
    private static Button mRequestButton = null;
    private static Button mPublishButton = null;
    private static Button mLeaderBoardButton = null;
    private static Button mAchievementButton = null;
    private static boolean mIsComponetMode = false;
    /**
     * Records the type passed to the latest setLayout; updateViewState reads it to choose which
     * button fields to show or hide.
     */
    private static Consts.LoginSelectType mLayoutType = Consts.LoginSelectType.None;
    /**
     * Set after the first setLayout so later calls know a panel is attached and must be removed
     * first.
     */
    private static boolean isInitialized = false;

    /**
     * Receives clicks from the channel layout; which methods get a button depends on the
     * LoginSelectType branch in setLayout.
     */
    public interface LoginChannelInterface {
        public void loginCallback();

        public void logoutCallback();

        public void unregisterCallback();

        public void publishCallback();

        public void getMyInfoCallback();

        public void getFriendsListCallback();

        public void cancelCallback();

        public void getBandFriendsListCallback();

        public void requestCallback();

        public void getScoresCallback();
        public void leaderBoardCallback();              // for Google
        public void achievementCallback();             // for Google
    }

    /**
     * Receives clicks from the provider-list layout; each button there forwards to exactly one of
     * these methods.
     */
    public interface LoginListInterface {
        void cyvilorCallback();

        void facebookCallback();

        void googleCallback();

        void naverCallback();

        void kakaoCallback();

        void bandCallback();

        void sendSmsCallback();

        void sendKakaoCallback();

        void facebookAppRequestCallback();
    }

    /**
     * Records the type, replaces any existing panel and adds seven provider buttons, all visible
     * from the start. This overload assigns none of the button fields, so they keep their values
     * from any earlier channel layout.
     */
    public static void setLayout(Consts.LoginSelectType type, final LoginListInterface event) {
        DebugLayout.mLayoutType = type;

        // The cast assumes the old panel is still attached; addContentView in the previous call
        // gave it a ViewGroup parent.
        if (DebugLayout.isInitialized) {
            ((ViewGroup) DebugLayout.mLinearLayout.getParent()).removeView(DebugLayout.mLinearLayout);
        }

        // The panel takes the size reported by CyvilorLoginSystem rather than MATCH_PARENT, and
        // Gravity.BOTTOM packs the buttons against its lower edge.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(CyvilorLoginSystem.getWidth(), CyvilorLoginSystem.getHeight());
        DebugLayout.mLinearLayout = new LinearLayout(CyvilorLoginSystem.mActivity);
        DebugLayout.mLinearLayout.setGravity(Gravity.BOTTOM);
        DebugLayout.mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // addContentView layers the panel over the activity's existing content instead of
        // replacing it.
        CyvilorLoginSystem.mActivity.addContentView(DebugLayout.mLinearLayout, linearLayoutParams);

        // Kept in mTextView so showSelfToast can show the latest message in it.
        DebugLayout.mTextView = new TextView(CyvilorLoginSystem.mActivity);
        DebugLayout.mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        DebugLayout.mTextView.setGravity(Gravity.CENTER);
        DebugLayout.mTextView.setText("로그 텍스트 준비");

        // addButton returns a detached button, so the order of the addView calls sets the
        // top-to-bottom order of the buttons.
        Button callBackFacebookbt = addButton("페이스북", View.VISIBLE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                event.facebookCallback();
            }
        });
        DebugLayout.mLinearLayout.addView(callBackFacebookbt);

        Button callBackGooglebt = addButton("구글+", View.VISIBLE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                event.googleCallback();
            }
        });
        DebugLayout.mLinearLayout.addView(callBackGooglebt);

        Button callBackNaverbt = addButton("네이버", View.VISIBLE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                event.naverCallback();
            }
        });
        DebugLayout.mLinearLayout.addView(callBackNaverbt);


        Button callBackKakaobt = addButton("카카오톡", View.VISIBLE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                event.kakaoCallback();
            }
        });

        DebugLayout.mLinearLayout.addView(callBackKakaobt);

        Button callBackBandbt = addButton("밴드", View.VISIBLE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                event.bandCallback();
            }
        });
        DebugLayout.mLinearLayout.addView(callBackBandbt);

        Button callBackSMSbt = addButton("SMS 전송", View.VISIBLE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                event.sendSmsCallback();
            }
        });
        DebugLayout.mLinearLayout.addView(callBackSMSbt);

        Button callBackKakaoMessagebt = addButton("카카오 메세지 전송", View.VISIBLE, new OnClickListener() {
            @Override
            public void onClick(View v) {
                event.sendKakaoCallback();
            }
        });
        DebugLayout.mLinearLayout.addView(callBackKakaoMessagebt);


        // Turning component mode on here lets updateViewState and showSelfToast act on the new
        // panel.
        DebugLayout.setComponentMode(true);
        DebugLayout.isInitialized = true;
    }

    /**
     * Builds the action panel for one channel. In each branch only the login and cancel buttons
     * start visible; the rest are GONE until updateViewState(true) reveals them.
     */
    public static void setLayout(Consts.LoginSelectType type, final LoginChannelInterface event) {
        DebugLayout.mLayoutType = type;

        // Same teardown as the provider-list overload, so the two overloads can replace each
        // other's panel.
        if (DebugLayout.isInitialized) {
            ((ViewGroup) DebugLayout.mLinearLayout.getParent()).removeView(DebugLayout.mLinearLayout);
        }

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(CyvilorLoginSystem.getWidth(), CyvilorLoginSystem.getHeight());

        DebugLayout.mLinearLayout = new LinearLayout(CyvilorLoginSystem.mActivity);
        DebugLayout.mLinearLayout.setGravity(Gravity.BOTTOM);
        DebugLayout.mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        CyvilorLoginSystem.mActivity.addContentView(DebugLayout.mLinearLayout, linearLayoutParams);

        DebugLayout.mTextView = new TextView(CyvilorLoginSystem.mActivity);
        DebugLayout.mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        DebugLayout.mTextView.setGravity(Gravity.CENTER);
        DebugLayout.mTextView.setText("로그 텍스트 준비");

        // Facebook adds request and publish buttons on top of the profile and friend buttons.
        if (DebugLayout.mLayoutType == Consts.LoginSelectType.Facebook) {
            DebugLayout.mLoginButton = addButton("로그인", View.VISIBLE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.loginCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mLoginButton);

            DebugLayout.mLogoutButton = addButton("로그 아웃", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.logoutCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mLogoutButton);

            DebugLayout.mProfileButton = addButton("내 프로필 조회", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.getMyInfoCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mProfileButton);

            DebugLayout.mFriendButton = addButton("친구 정보", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.getFriendsListCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mFriendButton);

            DebugLayout.mRequestButton = addButton("요청(초대)", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.requestCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mRequestButton);

            DebugLayout.mPublishButton = addButton("게시", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.publishCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mPublishButton);

            DebugLayout.mCancelButton = addButton("이전", View.VISIBLE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.cancelCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mCancelButton);
        } else if (DebugLayout.mLayoutType == Consts.LoginSelectType.Google) {
            DebugLayout.mLoginButton = addButton("로그인", View.VISIBLE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.loginCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mLoginButton);

            DebugLayout.mLogoutButton = addButton("로그 아웃", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.logoutCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mLogoutButton);

            DebugLayout.mLeaderBoardButton = addButton("리더 보드", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.leaderBoardCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mLeaderBoardButton);

            DebugLayout.mAchievementButton = addButton("업적", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.achievementCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mAchievementButton);

            DebugLayout.mCancelButton = addButton("이전", View.VISIBLE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.cancelCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mCancelButton);
        } else {
            DebugLayout.mLoginButton = addButton("로그인", View.VISIBLE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.loginCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mLoginButton);

            DebugLayout.mLogoutButton = addButton("로그 아웃", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.logoutCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mLogoutButton);

            DebugLayout.mUnregisterButton = addButton("계정 탈퇴", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.unregisterCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mUnregisterButton);

            DebugLayout.mProfileButton = addButton("내 프로필 조회", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.getMyInfoCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mProfileButton);

            DebugLayout.mFriendButton = addButton("친구 정보", View.GONE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.getFriendsListCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mFriendButton);

            DebugLayout.mCancelButton = addButton("이전", View.VISIBLE, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.cancelCallback();
                }
            });
            DebugLayout.mLinearLayout.addView(DebugLayout.mCancelButton);
        }

        // These two flags are set last, after the panel is fully built.
        DebugLayout.setComponentMode(true);
        DebugLayout.isInitialized = true;
    }

    /**
     * Toggles the channel panel between logged-out and logged-in states. For example, with the
     * Google type and isLoggedIn true, login becomes GONE and logout, leaderboard and achievement
     * become VISIBLE. The cancel button is never touched, so it stays visible in both states.
     */
    public static void updateViewState(final boolean isLoggedIn) {
        // Read once, before posting, so the runnable uses the type current at call time even if
        // setLayout changes it before the UI thread runs.
        final Consts.LoginSelectType layoutType = DebugLayout.mLayoutType;

        // Does nothing outside component mode, so it is safe to call before any panel exists.
        if (DebugLayout.isComponentMode()) {
            // View changes must happen on the UI thread, so the update is posted there and takes
            // effect after this method returns.
            CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Each branch touches only the fields that setLayout creates for the same
                    // type, so the type recorded here has to match the panel that was built.
                    if (isLoggedIn) {
                        if (layoutType == Consts.LoginSelectType.Facebook) {
                            DebugLayout.mLoginButton.setVisibility(View.GONE);
                            DebugLayout.mLogoutButton.setVisibility(View.VISIBLE);
                            DebugLayout.mProfileButton.setVisibility(View.VISIBLE);
                            DebugLayout.mFriendButton.setVisibility(View.VISIBLE);
                            DebugLayout.mRequestButton.setVisibility(View.VISIBLE);
                            DebugLayout.mPublishButton.setVisibility(View.VISIBLE);
                        } else if (layoutType == Consts.LoginSelectType.Google) {
                            DebugLayout.mLoginButton.setVisibility(View.GONE);
                            DebugLayout.mLogoutButton.setVisibility(View.VISIBLE);
                            DebugLayout.mLeaderBoardButton.setVisibility(View.VISIBLE);    // for Google
                            DebugLayout.mAchievementButton.setVisibility(View.VISIBLE);    // for Google
                        } else {
                            DebugLayout.mLoginButton.setVisibility(View.GONE);
                            DebugLayout.mLogoutButton.setVisibility(View.VISIBLE);
                            DebugLayout.mUnregisterButton.setVisibility(View.VISIBLE);
                            DebugLayout.mProfileButton.setVisibility(View.VISIBLE);
                            DebugLayout.mFriendButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (layoutType == Consts.LoginSelectType.Facebook) {
                            DebugLayout.mLoginButton.setVisibility(View.VISIBLE);
                            DebugLayout.mLogoutButton.setVisibility(View.GONE);
                            DebugLayout.mProfileButton.setVisibility(View.GONE);
                            DebugLayout.mFriendButton.setVisibility(View.GONE);
                            DebugLayout.mRequestButton.setVisibility(View.GONE);
                            DebugLayout.mPublishButton.setVisibility(View.GONE);
                        } else if (layoutType == Consts.LoginSelectType.Google) {
                            DebugLayout.mLoginButton.setVisibility(View.VISIBLE);
                            DebugLayout.mLogoutButton.setVisibility(View.GONE);
                            DebugLayout.mLeaderBoardButton.setVisibility(View.GONE);    // for Google
                            DebugLayout.mAchievementButton.setVisibility(View.GONE);    // for Google
                        } else {
                            DebugLayout.mLoginButton.setVisibility(View.VISIBLE);
                            DebugLayout.mLogoutButton.setVisibility(View.GONE);
                            DebugLayout.mUnregisterButton.setVisibility(View.GONE);
                            DebugLayout.mProfileButton.setVisibility(View.GONE);
                            DebugLayout.mFriendButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs under the given tag in every case; the text view and toast are updated only in
     * component mode.
     */
    public static void showSelfToast(final String tag, final String text) {
        Log.i(tag, text);
        if (DebugLayout.isComponentMode()) {
            CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mTextView can still be null if component mode was switched on with
                    // setComponentMode before any setLayout call.
                    if (DebugLayout.mTextView != null)
                        DebugLayout.mTextView.setText(text);
                    // Shown with LENGTH_LONG, so quick successive calls queue visible toasts.
                    Toast.makeText(CyvilorLoginSystem.mActivity, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Creates a full-width button but does not attach it; the caller adds it to a parent. visibility
     * takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public static Button addButton(String btnName, int visibility, OnClickListener listener) {
        // Needs CyvilorLoginSystem.mActivity to be set, because it is the button's Context.
        Button btn = new Button(CyvilorLoginSystem.mActivity);
        // These are LinearLayout params, so the width fill takes effect only when the button is
        // added to a LinearLayout such as the panel.
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        btn.setVisibility(visibility);
        btn.setText(btnName);
        btn.setOnClickListener(listener);

        return btn;
    }

    /**
     * The margins position the button only inside a FrameLayout parent; the button keeps its
     * wrapped size and is not attached here.
     */
    public static ImageButton addImageButton(Bitmap image, int leftMargin, int topMargin, int visibility, OnClickListener listener) {
        ImageButton btn = new ImageButton(CyvilorLoginSystem.mActivity);

        // Margins in these params are in pixels, so leftMargin 20 and topMargin 40 place the
        // button's top-left corner 20 px right of and 40 px below the parent's padded top-left
        // corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;

        btn.setLayoutParams(lp);
        btn.setVisibility(visibility);
        // The bitmap is shown at its own size, because the params wrap the content.
        btn.setImageBitmap(image);
        btn.setOnClickListener(listener);

        return btn;
    }
}
