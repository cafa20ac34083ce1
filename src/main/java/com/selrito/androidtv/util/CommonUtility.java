/*
 * Builds the TV app's account and purchase dialogs (login, registration, password reset, package
 * choice, payment method, cancel and order-success prompts) and adds small helpers for parsing,
 * dates, MD5 hashing and tip animations. The account and order dialogs report back through an
 * onDialogMenuAction callback: a button click forwards its view id and a string tag, and a
 * finished or cancelled flow sends an operator code with a result string. Network work runs on a
 * plain Thread, which hands its result as Message.what and Message.obj to a Handler made on the
 * calling thread; that Handler then updates views, saves the account or opens the next dialog. The
 * package dialogs store the product list in the static currentProcuts and write
 * AppContext.orderBalance before opening a payment dialog that reads both, so a package dialog has
 * to run first. A single static Timer drives the verification-code countdown of the password-reset
 * dialog and is cleared when that dialog is dismissed.
 */
package com.selrito.androidtv.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.util.Log;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.PasswordResetResult;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.widget.CustomEditTextView;
import com.selrito.androidtv.widget.TabMenuView;
import com.syvivel.arts.R;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member except payFamily is static, so dialog state is shared across callers. The methods
 * that send requests create a Handler with the no-argument constructor, which binds it to the
 * calling thread's Looper, so they need to be called from a thread that has one, normally the UI
 * thread, for handleMessage to touch views.
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtility {

    public static final String TAG = "CommonUtility";

    /**
     * Keys of the map returned by getMapVersion; VERSIONCODE maps to an Integer and VERSIONNAME to
     * a String.
     */
    public static final String VERSIONCODE = "versionCode";
    public static final String VERSIONNAME = "versionName";

    /**
     * Product list of the package dialog that was opened last. showCommonProductsDialog and
     * showSinglePackageDialog replace it, and the order dialogs read it by the position they are
     * given, so its contents must still match when a payment dialog opens.
     */
    public static ArrayList<ProductItemData> currentProcuts = new ArrayList<ProductItemData>();
    /**
     * Payment mode of the dialog opened by showAliOrderDialog: reset to 0 when that dialog opens
     * and set by its tabs, 0 for the alipay tab and 1 for the score tab.
     */
    public static int alipayType = 0;
    /**
     * Score label of the most recent dialog opened by showAliOrderDialog, kept static so that code
     * outside the dialog can reach it; it still points at that label after the dialog has closed.
     */
    public static TextView payDlgUserScoreView = null;

    /**
     * Package index chosen in a package dialog: 0 for the first product, 1 for the second, and -1
     * until a package is clicked. It is passed on as the position argument of the order dialogs.
     */
    public static int selectedOrder = -1;
    public static int selectedPeriod = -1;
    /**
     * Set by showCommonOrderDialog: true when the first or second price still needs a payment
     * after the wallet balance is used, false when the wallet covers it.
     */
    public static boolean isRequestMonth = false;
    public static boolean isRequestYear = false;


    /**
     * Countdown timer and task for the verification-code button. forgetValidSendBtnClick creates
     * them and clearSendValidationCodeTimerTask cancels them and sets them back to null, so at
     * most one countdown runs at a time.
     */
    private static Timer timer = null;
    private static TimerTask sendValidationCodeTimerTask = null;
    public  static String selectedJSProductID;
    /**
     * One shared SimpleDateFormat that writes dates such as yyyy-MM-dd. SimpleDateFormat is not
     * synchronized, so this instance should not be used by more than one thread at a time.
     */
    public static final DateFormat DEFAULT_DATE_NOTIMES_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    protected double payFamily;


    /**
     * Callback that the dialogs use to hand control back to the screen that opened them. onClick
     * receives a view id or operator code, the dialog (null on finish and cancel reports) and a
     * tag or result string. onDataUpload receives a dialog and a request code, and the progress
     * methods let dialogs show and hide a host-owned spinner.
     */
    public interface onDialogMenuAction {

        public void onClick(int menuTag, Dialog dialog, String tag);

        public void onDataUpload(Dialog dialog, int id);

        public void showProgess();

        public void dismissProgess();

        public boolean isProgessShow();
    }

    /**
     * Reports the end of a flow by calling onClick with the operator code as menuTag, no dialog,
     * and the result string. In this class the cancel paths send "900" and the success paths send
     * "901".
     */
    public static void OnOperatorExcuteFinish(onDialogMenuAction onPostDialogMenuAction, int operator, String result) {

        onPostDialogMenuAction.onClick(operator, null, result);
    }

    /**
     * Builds a cancel listener that reports the given operator with result "900", so cancelling a
     * dialog (for example with the back key) reaches the callback the same way an explicit cancel
     * button does.
     */
    public static DialogInterface.OnCancelListener OnDialogCancelOperator(final onDialogMenuAction onPostDialogMenuAction, final int operator) {

        return new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                onPostDialogMenuAction.onClick(operator, null, "900");
            }
        };
    }

    /**
     * Wraps the callback in a click listener that passes the clicked view's id as the int
     * argument, along with the dialog and the tag given here. The tag is read when the listener is
     * built, so a tag set on the view afterwards is not seen.
     */
    public static View.OnClickListener Onclicked(final onDialogMenuAction onMenuAction, final Dialog dialog,
                                                 final String menuTag) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onMenuAction.onClick(v.getId(), dialog, menuTag);
            }
        };
    }

    /**
     * Returns the versionName and versionCode of the running package, keyed by VERSIONNAME and
     * VERSIONCODE. It returns null instead of a map when the package manager cannot find the
     * package, so callers must check for null.
     */
    public static Map<String, Object> getMapVersion(Context mContext) {

        PackageInfo info;
        String curVersionName;
        Map<String, Object> map = new HashMap<String, Object>();

        try {
            info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            curVersionName = info.versionName;
            map.put(VERSIONNAME, curVersionName);
            map.put(VERSIONCODE, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
            map = null;
        }

        return map;
    }

    /**
     * Hashes the text with MD5 and returns 32 lowercase hex characters, two per digest byte. It
     * returns null only if the runtime has no MD5 provider. A null argument throws
     * NullPointerException.
     */
    public static String generateMd5(String pwd) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // String.getBytes() with no argument uses the platform's default charset, so non-ASCII
            // input hashes to the bytes of that charset.
            md.update(pwd.getBytes());
            byte messageDigest[] = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0xFF mask turns the signed byte into 0 to 255 before hex conversion; without
                // it a byte such as -1 would become "ffffffff". Single-digit results get a leading
                // zero, for example 0x0A becomes "0a".
                String temp = Integer.toHexString(0xFF & messageDigest[i]);
                if (temp.length() == 1)
                    temp = "0" + temp;
                hexString.append(temp);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only after NoSuchAlgorithmException has been printed.
        return null;
    }

    public static Boolean strNotNull(String str) {

        return str != null && !"null".equals(str) && !"".equals(str.trim());
    }


    /**
     * Same as toInteger(obj, 0), so null, blank or non-numeric input gives 0.
     */
    public static final int toInteger(Object obj) {

        return toInteger(obj, 0);
    }

    public static final int toInteger(Object obj, int defaultValue) {

        return (int) toDouble(obj, defaultValue);
    }

    /**
     * Parses obj.toString() after trimming, for example " 8.5 " gives 8.5. Null, "null", blank
     * text and anything Double.valueOf rejects give defaultValue, because the parse exception is
     * swallowed.
     */
    public static final double toDouble(Object obj, double defaultValue) {

        // Concatenating with "" turns a null obj into the text "null", which strNotNull rejects,
        // so obj.toString() below is never called on null.
        if (strNotNull("" + obj)) {
            try {
                return Double.valueOf(obj.toString().trim());
            } catch (Exception e) {

            }
        }

        return defaultValue;
    }

    /**
     * Decides by file extension only: the part after a "?" is dropped and the rest is lowercased,
     * so "cover.JPG?w=300" becomes "cover.jpg" and matches. Null gives false; the file itself is
     * never opened.
     */
    public static boolean checkIsImage(String filePath) {

        if (filePath == null) {

            return false;
        }

        if (filePath.indexOf("?") > -1) {

            filePath = filePath.substring(0, filePath.indexOf("?"));
        }

        // The pattern has to match the whole string and ends with one of the four extensions, so
        // "a.png.txt" gives false.
        return match(".*(png|jpg|gif|jpeg)$", filePath.toLowerCase());
    }

    /**
     * Compiles the regex on every call and uses matches(), which needs the entire input to match,
     * not just a substring.
     */
    public static boolean match(String regex, String str) {

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Reformats text of the form yyyy-MM-dd HH:mm:ss as yyyy.MM.dd and returns null for null
     * input. Text that does not start with that layout throws ParseException.
     * DateFormat.parse(String) ignores anything after the parsed part, and the default lenient
     * parsing rolls out-of-range fields forward, so a month of 13 becomes January of the next
     * year.
     */
    public static String dateTimeFormat(String dateStr) throws ParseException {

        SimpleDateFormat formatterBegin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatterEnd = new SimpleDateFormat("yyyy.MM.dd");
        String formatted;

        if (dateStr == null) {

            formatted = null;
        } else {

            Date date = formatterBegin.parse(dateStr);
            formatted = formatterEnd.format(date);
        }
        return formatted;
    }

    /**
     * Parses yyyy.MM.dd text (the output format of dateTimeFormat) and returns true when today's
     * midnight is after that date, that is, for dates before today. Text in another layout throws
     * ParseException.
     */
    public static boolean isOutOfDate(String date) throws ParseException {

        SimpleDateFormat formatterEnd = new SimpleDateFormat("yyyy.MM.dd");
        Date date1 = formatterEnd.parse(date);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);

        Calendar c2 = Calendar.getInstance();
        // Setting YEAR, MONTH and DAY_OF_MONTH to their current values changes nothing; only the
        // hour, minute and second fields below are reset, which moves c2 to the start of today.
        c2.set(Calendar.YEAR, c2.get(Calendar.YEAR));
        c2.set(Calendar.MONTH, c2.get(Calendar.MONTH));
        c2.set(Calendar.DAY_OF_MONTH, c2.get(Calendar.DATE));
        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        return c2.after(c1);
    }

    /**
     * 格式化时间
     *
     * @param dt
     */
    public static String toDateTimeString(Date dt) {
        // Formats with the shared DEFAULT_DATE_NOTIMES_FORMAT and returns an empty string, not
        // null, for a null date.
        return (dt != null ? DEFAULT_DATE_NOTIMES_FORMAT.format(dt).toString()
                : "");
    }

    /**
     * 获取(今天+daynum天)的格式化string
     * -1指昨天，-2指前天
     *
     * @param daynum
     */
    public static String getLastDay(int daynum) {
        // Calendar.add moves across month and year borders, so -1 on the first of a month gives
        // the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daynum);
        return toDateTimeString(calendar.getTime());
    }

    /**
     * 获取今天
     */
    public static String getToday() {
        // Offset 0, so the result is the current local date in yyyy-MM-dd form.
        return getLastDay(0);
    }


    /**
     * 整数转小数float化简函数
     */
    public static float integerFormatToFloat(int sourceInt, int itemDiff, boolean mulFlag) {
        // With mulFlag true the result is sourceInt times itemDiff; otherwise it is sourceInt
        // divided by itemDiff. The result is cut down, not rounded, to two decimals: 1000 divided
        // by 3 gives 333.33334f and returns 333.33. In divide mode an itemDiff of 0 gives Infinity
        // or NaN, which the BigDecimal constructor rejects with NumberFormatException.
        float temp;
        if (mulFlag) {
            temp = (float) sourceInt * itemDiff;
        } else {
            temp = (float) (sourceInt) / itemDiff;
        }
        // new BigDecimal(float) takes the exact binary value of the float, and setScale with
        // ROUND_DOWN then drops every digit after the second decimal, so a float stored just below
        // a two-decimal value loses one cent.
        BigDecimal b = new BigDecimal(temp);
        return b.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * 时间戳时间转 -> 时分秒
     */
    public static String formatMillisecond(long date) {
        // Turns milliseconds into " HH:mm:ss" with a leading space and two-digit fields. Whole
        // days are discarded, because hours are taken modulo 24: 3723000 ms gives " 01:02:03", and
        // 90000000 ms (25 hours) gives " 01:00:00".
        StringBuilder sb = new StringBuilder(" ");

        // 取出时、分、秒
        long hour = date % (24 * 3600 * 1000) / (3600 * 1000);
        // Each field keeps only the remainder below the next larger unit before dividing, so
        // minutes and seconds stay between 0 and 59.
        long minute = (date % (3600 * 1000)) / (60 * 1000);
        long second = (date % (60 * 1000)) / 1000;

        // hour / 10 <= 0 is true for values below 10, which get a "0" prefix; 7 becomes "07" and
        // 12 stays "12".
        if (hour / 10 <= 0) sb.append("0" + hour % 10 + ":");
        else sb.append(hour + ":");

        if (minute / 10 <= 0) sb.append("0" + minute % 10 + ":");
        else sb.append(minute + ":");

        if (second / 10 <= 0) sb.append("0" + second % 10);
        else sb.append(second);

        return sb.toString();
    }

    /**
     * Shown when registration reports that the phone number already exists. Confirm moves on to
     * the password-reset dialog; cancel, or cancelling the dialog, reports operator 804 with
     * "900".
     */
    public static void showPhoneExistsDialog(final Context context, final onDialogMenuAction onMenuAction) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_appeal_notify_layout);

        // The window attributes are read and written back unchanged, so the size and position come
        // from the MyDialog style and the layout.
        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);

        RelativeLayout appealConfirmBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_appeal_confirm_btn);
        RelativeLayout appealCancelBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_appeal_cancel_btn);

        final TextView cancelConfirmText = (TextView) dialog.findViewById(R.id.cancel_confirm_text);
        final TextView cancelBackText = (TextView) dialog.findViewById(R.id.cancel_back_text);

        appealConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                appealConfirmBtnClick(context, onMenuAction, dialog);
            }
        });

        appealCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                appealCancelBtnClick(context, onMenuAction, dialog);
            }
        });

        // Focused buttons get black text and unfocused ones white, so the remote-control focus is
        // visible; the same pattern is used on the two-button dialogs below.
        appealConfirmBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cancelConfirmText.setTextColor(Color.BLACK);
                } else {
                    cancelConfirmText.setTextColor(Color.WHITE);
                }
            }
        });

        appealCancelBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cancelBackText.setTextColor(Color.BLACK);
                } else {
                    cancelBackText.setTextColor(Color.WHITE);
                }
            }
        });

        // Consumes the back key's ACTION_DOWN event and lets its ACTION_UP event and every other
        // key through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // The same 804 and "900" that the cancel button sends, so the host sees one outcome
        // whichever way the dialog closes.
        dialog.setOnCancelListener(OnDialogCancelOperator(onMenuAction, 804));

        dialog.show();
    }

    /**
     * Dismisses before opening the next dialog so the two are not stacked. The flow then continues
     * in showPswForgetDialog, which reports its own codes.
     */
    private static void appealConfirmBtnClick(final Context context, final onDialogMenuAction onMenuAction, final Dialog dialog) {

        Log.d(TAG, "appealConfirmBtnClick");

        dialog.dismiss();

        showPswForgetDialog(context, onMenuAction);
    }

    /**
     * Dismisses first and then reports 804 with "900"; the dismiss does not fire the cancel
     * listener, so the host gets this report once.
     */
    private static void appealCancelBtnClick(final Context context, final onDialogMenuAction onMenuAction, final Dialog dialog) {

        Log.d(TAG, "appealCancelBtnClick");

        dialog.dismiss();

        OnOperatorExcuteFinish(onMenuAction, 804, "900");
    }

    /**
     * Variant with the R.drawable.crt face for failure messages; showAnyKeyDismissSuccessDialog
     * below uses R.drawable.smile.
     */
    public static void showAnyKeyDismissFailedDialog(Context context, String content) {

        showAnyKeyDismissDialog(context, content, R.drawable.crt);
    }

    public static void showAnyKeyDismissSuccessDialog(Context context, String content) {

        showAnyKeyDismissDialog(context, content, R.drawable.smile);
    }

    /**
     * Message dialog that closes on any key. Touching outside does not close it, and it sends
     * nothing to a callback, so callers get no signal when it goes away.
     */
    private static void showAnyKeyDismissDialog(final Context context, final String content, int resId) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_rectangle_anykey_dismiss);

        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);

        TextView contentText = (TextView) dialog.findViewById(R.id.some_tips);
        ImageView face = (ImageView) dialog.findViewById(R.id.face);
        contentText.setText(content);
        face.setImageResource(resId);

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Registered after show(). The listener gets both the down and the up event of a key; the
        // first one dismisses the dialog and returning true stops the key from reaching anything
        // else.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {

                dialog.dismiss();

                return true;
            }
        });
    }

    /**
     * Opens the full-screen login form. Its login button validates the input and sends the login
     * request, its forget button switches to password reset, and cancelling reports 801 with
     * "900".
     */
    public static void showLoginDialog(final Context context, final onDialogMenuAction onMenuAction) {        // 登录
        // The host's progress indicator is shown while the dialog is built and hidden again just
        // before show().
        onMenuAction.showProgess();

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_login_layout);

        Window window = dialog.getWindow();

        LayoutParams lp = dialog.getWindow().getAttributes();
        // MATCH_PARENT in both directions makes the dialog window fill the screen instead of
        // wrapping its content.
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        Button loginBtn = (Button) dialog.findViewById(R.id.new_login_btn);
        Button forgetPwd = (Button) dialog.findViewById(R.id.login_forget_btn);

        ImageView usernameFocus = (ImageView) dialog.findViewById(R.id.user_name_focus);
        ImageView passwordFocus = (ImageView) dialog.findViewById(R.id.user_psw_focus);

        final CustomEditTextView usernameInputView = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);
        final CustomEditTextView passwordInputView = (CustomEditTextView) dialog.findViewById(R.id.et_user_psw);

        ImageView usernameTipsImage = (ImageView) dialog.findViewById(R.id.user_name_tip_icon);
        ImageView passwordTipsImage = (ImageView) dialog.findViewById(R.id.user_psw_tip_icon);

        usernameInputView.setFocusImage(usernameFocus);
        passwordInputView.setFocusImage(passwordFocus);

        usernameInputView.setTipsImage(usernameTipsImage);
        passwordInputView.setTipsImage(passwordTipsImage);

        // The input types set here are what CustomEditTextView uses for its own checks;
        // checkIsInpurtFormatCorrect trusts isInputCorrect() when both fields report true.
        usernameInputView.setInputType(CustomEditTextView.TYPE_PHONE);
        passwordInputView.setInputType(CustomEditTextView.TYPE_PASSWORD);

        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                userLoginBtnClick(context, onMenuAction, dialog);
            }
        });

        forgetPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                forgetPasswordBtnClick(context, onMenuAction, dialog);
            }
        });

        dialog.setOnCancelListener(OnDialogCancelOperator(onMenuAction, 801));

        onMenuAction.dismissProgess();

        dialog.show();

        // Focus is requested after show() so the user-name field is focused once the window is on
        // screen.
        usernameInputView.requestFocus();
    }

    /**
     * Dismisses the login dialog and opens password reset, which reports its own codes; this path
     * sends nothing to the callback.
     */
    private static void forgetPasswordBtnClick(Context context, onDialogMenuAction onMenuAction, Dialog dialog) {

        dialog.dismiss();
        showPswForgetDialog(context, onMenuAction);
    }

    /**
     * Looks the fields up again by id instead of taking them from showLoginDialog. The request is
     * sent only when checkIsInpurtFormatCorrect accepts the input; otherwise that method has
     * already shown the error and moved focus.
     */
    private static void userLoginBtnClick(final Context context, final onDialogMenuAction onMenuAction, final Dialog dialog) {

        Log.d(TAG, "userLoginBtnClick");

        CustomEditTextView usernameInputView = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);
        CustomEditTextView passwordInputView = (CustomEditTextView) dialog.findViewById(R.id.et_user_psw);
        TextView errorTextView = (TextView) dialog.findViewById(R.id.login_user_pwd_error_notify);

        boolean inputCheckRt = checkIsInpurtFormatCorrect(usernameInputView, passwordInputView, errorTextView);

        if (inputCheckRt) {

            sendUserLoginReq(context, onMenuAction, dialog, usernameInputView, passwordInputView, errorTextView);
        }
    }

    /**
     * Sends the login request on a background thread and handles the reply on the calling thread's
     * Handler. On return code 0 it saves the account, reports 801 with "901", dismisses the login
     * dialog and may toast the sign-in points. Any other code keeps the dialog open with the
     * server's message.
     */
    @SuppressLint("HandlerLeak")
    private static void sendUserLoginReq(final Context context, final onDialogMenuAction onMenuAction, final Dialog dialog,
                                         final CustomEditTextView usernameInputView, final CustomEditTextView passwordInputView, final TextView errorTextView) {

        onMenuAction.showProgess();

        // The text is read here on the calling thread, because the worker thread must not read
        // views.
        final String userName = usernameInputView.getText().toString();
        final String password = passwordInputView.getText().toString();

        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {  // 用户名和密码都正确，自动登录

                    UserLoginResult loginResult = (UserLoginResult) msg.obj;

                    // Saves the raw password; saveUserInfoToAccount hashes it before storing, and
                    // the same user name and password were sent, hashed, in the request.
                    saveUserInfoToAccount(context, userName, password, loginResult.getToken(), loginResult.getUserID(), loginResult.getAvailablePoints());

                    OnOperatorExcuteFinish(onMenuAction, 801, "901");

                    dialog.dismiss();

                    // The toast appears only when points were granted: with a sign-in streak the
                    // text gives the number of consecutive days and the points, otherwise only
                    // today's points.
                    if(loginResult.getSignPoint() > 0) {
                        if(loginResult.getSignCount() > 0){
                            Toast.makeText(context, "恭喜你，连续登录"+loginResult.getSignCount()+"天，获得"+loginResult.getSignPoint()+"积分", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "恭喜你，今日签到获得"+loginResult.getSignPoint()+"积分", Toast.LENGTH_LONG).show();
                        }
                    }

                } else {  // 失败

                    // On failure the reply is still a UserLoginResult. For a null reply the thread
                    // substitutes an empty one, so the error text shows whatever getReturnMsg()
                    // holds for a new instance.
                    usernameInputView.requestFocus();
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(((UserLoginResult) msg.obj).getReturnMsg());
                }
            }
        };

        // The blocking login call runs here so the UI thread is not held up; the result goes back
        // only through handler.sendMessage.
        new Thread() {   // 开启线程去执行登录操作

            public void run() {

                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                // Only the MD5 hex of the password is sent, computed by generateMd5.
                UserLoginResult loginResult = ac.userLogin(userName, CommonUtility.generateMd5(password));

                onMenuAction.dismissProgess();

                // 500 is a fallback code used when userLogin returns null; since it is not 0, the
                // handler takes the failure branch. Otherwise the server's return code replaces
                // it.
                msg.what = 500;

                if (loginResult == null) {

                    loginResult = new UserLoginResult();
                } else {

                    msg.what = loginResult.getReturnCode();
                }

                msg.obj = loginResult;

                handler.sendMessage(msg);
            };

        }.start();
    }

    /**
     * Full-screen registration form with the same field setup as the login dialog plus
     * PopupAnimation window animations. The register button validates and sends the request, and
     * cancelling reports 802 with "900".
     */
    public static void showRegisterDialog(final Context context, final onDialogMenuAction onMenuAction) { // 注册

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_register_layout);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);

        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        final CustomEditTextView usernameView = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);
        final CustomEditTextView passwordView = (CustomEditTextView) dialog.findViewById(R.id.et_user_psw);

        Button registerBtn = (Button) dialog.findViewById(R.id.new_register_btn);

        ImageView usernameFocus = (ImageView) dialog.findViewById(R.id.user_name_focus);
        ImageView passwordFocus = (ImageView) dialog.findViewById(R.id.user_psw_focus);

        ImageView usernameTipsImage = (ImageView) dialog.findViewById(R.id.user_name_tip_icon);
        ImageView passwordTipsImage = (ImageView) dialog.findViewById(R.id.user_psw_tip_icon);

        usernameView.setFocusImage(usernameFocus);
        passwordView.setFocusImage(passwordFocus);

        usernameView.setTipsImage(usernameTipsImage);
        passwordView.setTipsImage(passwordTipsImage);

        usernameView.setInputType(CustomEditTextView.TYPE_PHONE);
        passwordView.setInputType(CustomEditTextView.TYPE_PASSWORD);

        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onRegisterBtnClick(context, onMenuAction, dialog);
            }
        });

        // Only the cancel outcome is reported from here; success and failure are handled in
        // onRegisterBtnClick.
        dialog.setOnCancelListener(OnDialogCancelOperator(onMenuAction, 802));

        dialog.show();
    }

    /**
     * Chooser dialog that dismisses itself and opens either the login or the registration dialog.
     * It reports nothing of its own, so the callback hears the outcome of whichever dialog comes
     * next.
     */
    public static void showLoginRegisterDialog(final Context context, final onDialogMenuAction onMenuAction) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_login_register_layout);

        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);

        RelativeLayout loginContainer = (RelativeLayout) dialog.findViewById(R.id.login_container);
        RelativeLayout registerContainer = (RelativeLayout) dialog.findViewById(R.id.register_container);

        loginContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                showLoginDialog(context, onMenuAction);
            }
        });

        registerContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                showRegisterDialog(context, onMenuAction);
            }
        });

        dialog.show();
    }

    /**
     * Validates the registration input and sends the registration request. A return code of 0
     * signs the user in as with a login, 41008 switches to the phone-exists dialog, and any other
     * code shows the server's message.
     */
    private static void onRegisterBtnClick(final Context context, final onDialogMenuAction onMenuAction, final Dialog dialog) {

        final CustomEditTextView registerUserNameView = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);
        final CustomEditTextView registerPassWordView = (CustomEditTextView) dialog.findViewById(R.id.et_user_psw);

        // Read before the thread starts, for the same reason as in the login request, and captured
        // by both the thread and the handler.
        final String username = registerUserNameView.getText().toString();
        final String password = registerPassWordView.getText().toString();
        final TextView registerErrorView = ((TextView) dialog.findViewById(R.id.register_phone_error_notify));

        boolean inputCheckRt = checkIsInpurtFormatCorrect(registerUserNameView, registerPassWordView, registerErrorView);

        if (inputCheckRt) {

            onMenuAction.showProgess();

            // Runs on the thread that called onRegisterBtnClick. It hides the progress indicator
            // first so that each outcome clears it.
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    onMenuAction.dismissProgess();

                    if (msg.what == 0) {      // 注册成功自动登录

                        dialog.dismiss();

                        UserLoginResult loginResult = (UserLoginResult) msg.obj;

                        // Registration signs the new user in directly, so the account is saved as
                        // after a login and the host is told 802 with "901".
                        saveUserInfoToAccount(context, username, password, loginResult.getToken(), loginResult.getUserID(), loginResult.getAvailablePoints());


                        OnOperatorExcuteFinish(onMenuAction, 802, "901");

                        // The point message is shown only when strNotNull accepts it, so empty or
                        // "null" text shows no toast.
                        if(strNotNull(loginResult.getPointMessage())) {
                            Toast.makeText(context, loginResult.getPointMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {  // 注册失败

                        // The dialog is dismissed before the phone-exists dialog opens, and that
                        // dialog's outcomes then report under 804.
                        if (msg.what == 41008) { // 用户名已存在

                            dialog.dismiss();

                            showPhoneExistsDialog(context, onMenuAction);
                        } else {   // 其他情况

                            registerUserNameView.requestFocus();
                            registerErrorView.setVisibility(View.VISIBLE);
                            // In the failure branch msg.obj is the return-message String set by
                            // the thread, not a UserLoginResult, so this cast matches what the
                            // thread sends.
                            registerErrorView.setText((String) msg.obj);
                        }
                    }
                }
            };

            new Thread() {   // 开启线程去执行注册操作

                public void run() {

                    Message msg = new Message();
                    AppContext ac = AppContext.getInstance();

                    UserLoginResult loginResult = ac.userDirRegister(username, CommonUtility.generateMd5(password));

                    // On success the whole result travels in msg.obj; otherwise only its
                    // return-message String, and the handler casts according to msg.what.
                    msg.what = loginResult.getReturnCode();
                    if (loginResult.getReturnCode() == 0) {

                        msg.obj = loginResult;
                    } else {

                        msg.obj = loginResult.getReturnMsg();
                    }

                    handler.sendMessage(msg);
                };

            }.start();

        }
    }

    /**
     * Confirm prompt shown when back is pressed in a package or payment dialog. Back re-shows
     * preDialog, which the caller has only dismissed, so the user returns to where they were.
     * Confirm hands the view id and a tag naming the step to the callback. The handler argument is
     * accepted but not used here.
     */
    public static void showOrderCancelDialog(final Context context, final onDialogMenuAction onMenuAction, final Handler handler, int preDialogType, Dialog preDialog) {


        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_order_cancel_layout);

        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);

        RelativeLayout confirmCancelBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_confirm_cancel_btn);
        RelativeLayout backBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_back_btn);

        final TextView cancelHeadTip = (TextView) dialog.findViewById(R.id.cancel_head_tip);
        final TextView cancelConfirmText = (TextView) dialog.findViewById(R.id.cancel_confirm_text);
        final TextView cancelBackText = (TextView) dialog.findViewById(R.id.cancel_back_text);

        // Type 0 (package step) gets the order-cancel headline; every other type gets the
        // order-exit headline.
        if (preDialogType == 0) {
            cancelHeadTip.setText(context.getString(R.string.dialog_order_cancel));
        } else {
            cancelHeadTip.setText(context.getString(R.string.dialog_order_exit));
        }

        // Focus starts on the confirm button so that a second press of the D-pad centre key
        // confirms the cancel.
        confirmCancelBtn.setFocusable(true);
        confirmCancelBtn.requestFocus();

        // Re-shows the dialog that opened this one without rebuilding it, so its state and
        // listeners stay as they were.
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                preDialog.show();
            }
        });

        confirmCancelBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cancelConfirmText.setTextColor(Color.BLACK);
                } else {
                    cancelConfirmText.setTextColor(Color.WHITE);
                }
            }
        });

        backBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cancelBackText.setTextColor(Color.BLACK);
                } else {
                    cancelBackText.setTextColor(Color.WHITE);
                }
            }
        });

        // Types 0, 1, 2, 4 and 6 each get their own tag. For any other type the button keeps
        // whatever tag the layout gave it, and that is what the click listener below passes on.
        if (preDialogType == 0) {
            confirmCancelBtn.setTag("order_cancel_in_package");
        } else if (preDialogType == 1) {
            confirmCancelBtn.setTag("order_cancel_in_common_pay");
        } else if (preDialogType == 2) {
            confirmCancelBtn.setTag("order_cancel_in_ali_pay");
        } else if(preDialogType == 4) {
            confirmCancelBtn.setTag("order_cancel_in_kukai_pay");
        } else if (preDialogType == 6) {
            confirmCancelBtn.setTag("order_cancel_in_huawei_pay");
        }

        // Onclicked reads the tag now, so it has to come after the setTag calls above.
        confirmCancelBtn.setOnClickListener(Onclicked(onMenuAction, dialog, (String) confirmCancelBtn.getTag()));

        // Back is consumed here so this prompt can only be left through its two buttons; the key
        // does not fall through to a cancel that would skip the callback.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Two-package chooser. It stores the products in currentProcuts, shows each package's month
     * price with an optional wallet-balance discount, and opens the payment dialog for the package
     * clicked. An empty or null list shows a failure message instead. The list needs at least two
     * products, each with at least two price entries, because indexes 0 and 1 are read directly.
     */
    public static void showCommonProductsDialog(final Context context, final onDialogMenuAction onMenuAction, ArrayList<ProductItemData> products, final Handler handler, final double balance, final int memScore) {

        // Set before the empty check, so even a failed call replaces the shared list.
        currentProcuts = products;
        if (currentProcuts == null || currentProcuts.size() <= 0) {
            showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_common_product_package_layout);

        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);

        TextView themeHeadTxt = (TextView) dialog.findViewById(R.id.theme_head_txt);
        TextView familyHeadTxt = (TextView) dialog.findViewById(R.id.family_head_txt);

        TextView themeContentDescTxt = (TextView) dialog.findViewById(R.id.theme_content_desc_txt);
        TextView familyContentDescTxt = (TextView) dialog.findViewById(R.id.family_content_desc_txt);

        final TextView themeConfirmText = (TextView) dialog.findViewById(R.id.theme_confirm_text);
        final TextView familyConfirmText = (TextView) dialog.findViewById(R.id.family_confirm_text);

        RelativeLayout dialogMenuThemeView = (RelativeLayout) dialog.findViewById(R.id.dialog_menu_theme_view);
        RelativeLayout dialogMenuFamilyView = (RelativeLayout) dialog.findViewById(R.id.dialog_menu_family_view);

        TextView orderLoginInBtn = (TextView) dialog.findViewById(R.id.order_login);

        final CheckBox loginInThemeCb = (CheckBox) dialog.findViewById(R.id.login_in_theme_cb);
        final CheckBox loginInFamilyCb = (CheckBox) dialog.findViewById(R.id.login_in_family_cb);

        final ImageView themeCbFocus = (ImageView) dialog.findViewById(R.id.theme_cb_focus);
        final ImageView familyCbFocus = (ImageView) dialog.findViewById(R.id.family_cb_focus);
        final LinearLayout orderLoginView = (LinearLayout) dialog.findViewById(R.id.order_login_view);

        themeCbFocus.setFocusable(false);
        familyCbFocus.setFocusable(false);

        dialogMenuThemeView.requestFocus();


        // Price index 0 is shown as the month price and index 1 as the year price, for product 0
        // (theme) and product 1 (family). The old prices are used here, while the payment dialogs
        // read new prices for some labels.
        final double priceThemeMonth = currentProcuts.get(0).getPriceList().get(0).getOldPrice();
        final double priceThemeYear = currentProcuts.get(0).getPriceList().get(1).getOldPrice();
        final double priceFamilyMonth = currentProcuts.get(1).getPriceList().get(0).getOldPrice();
        final double priceFamilyYear = currentProcuts.get(1).getPriceList().get(1).getOldPrice();
        double mThemeMonth = 0;
        double mFamilyMonth = 0;

        // When the balance is lower than the month price, the label shows the balance used and the
        // rest still to pay; otherwise it shows the full price covered by the wallet and 0 to pay.
        // With balance 5.0 and price 15.0, mThemeMonth is 10.0 and the label reads ￥5 and ￥10.
        if (balance < priceThemeMonth) {
            mThemeMonth = CalculationUtility.sub(priceThemeMonth, balance);
            // Whole-number amounts are printed through an int cast to drop ".0": 5.0 prints as 5,
            // while 5.5 prints as 5.5. The four branches cover every mix of whole and fractional
            // balance and remainder.
            if(balance%1 == 0) {
                if(mThemeMonth%1 == 0) {
                    loginInThemeCb.setText("使用钱包余额支付￥" + (int)balance + "，实付￥" + (int)mThemeMonth);
                } else {
                    loginInThemeCb.setText("使用钱包余额支付￥" + (int)balance + "，实付￥" + mThemeMonth);
                }
            } else {
                if(mThemeMonth%1 == 0) {
                    loginInThemeCb.setText("使用钱包余额支付￥" + balance + "，实付￥" + (int)mThemeMonth);
                } else {
                    loginInThemeCb.setText("使用钱包余额支付￥" + balance + "，实付￥" + mThemeMonth);
                }
            }
        } else {
            if(priceThemeMonth%1 == 0) {
                loginInThemeCb.setText("使用钱包余额支付￥" + (int)priceThemeMonth + "，实付￥" + 0);
            } else {
                loginInThemeCb.setText("使用钱包余额支付￥" + priceThemeMonth + "，实付￥" + 0);
            }
        }


        // Same rule for the family package; mFamilyMonth stays 0 when the balance covers the month
        // price.
        if (balance < priceFamilyMonth) {
            mFamilyMonth = CalculationUtility.sub(priceFamilyMonth, balance);
            if(balance%1 == 0) {
                if(mFamilyMonth%1 == 0) {
                    loginInFamilyCb.setText("使用钱包余额支付￥" + (int)balance + "，实付￥" + (int)mFamilyMonth);
                } else {
                    loginInFamilyCb.setText("使用钱包余额支付￥" + (int)balance + "，实付￥" + mFamilyMonth);
                }
            } else {
                if(mFamilyMonth%1 == 0) {
                    loginInFamilyCb.setText("使用钱包余额支付￥" + balance + "，实付￥" + (int)mFamilyMonth);
                } else {
                    loginInFamilyCb.setText("使用钱包余额支付￥" + balance + "，实付￥" + mFamilyMonth);
                }
            }
        } else {
            if(priceFamilyMonth%1 == 0) {
                loginInFamilyCb.setText("使用钱包余额支付￥" + (int)priceFamilyMonth + ",实付￥" + 0);
            } else {
                loginInFamilyCb.setText("使用钱包余额支付￥" + priceFamilyMonth + ",实付￥" + 0);
            }
        }

        // The login link is hidden for a signed-in, non-anonymous user and whenever the host is
        // OrderHistoryActivity; it is shown only to anonymous users on other screens.
        if (AppContext.getsToken() != null && !AppContext.isAnon()) {
            orderLoginView.setVisibility(View.GONE);
        } else {
            if (context instanceof OrderHistoryActivity) {
                orderLoginView.setVisibility(View.GONE);
            } else {
                orderLoginView.setVisibility(View.VISIBLE);
            }
        }


        themeHeadTxt.setText(currentProcuts.get(0).getProductName());
        familyHeadTxt.setText(currentProcuts.get(1).getProductName());

        themeContentDescTxt.setText(currentProcuts.get(0).getDescription());
        familyContentDescTxt.setText(currentProcuts.get(1).getDescription());

        dialogMenuThemeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    themeConfirmText.setTextColor(Color.BLACK);
                } else {
                    themeConfirmText.setTextColor(Color.WHITE);
                }
            }
        });

        dialogMenuFamilyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    familyConfirmText.setTextColor(Color.BLACK);
                } else {
                    familyConfirmText.setTextColor(Color.WHITE);
                }
            }
        });

        // The focus frame image is turned non-focusable each time it appears, so it can never take
        // remote focus away from the checkbox.
        loginInThemeCb.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    themeCbFocus.setFocusable(false);
                    themeCbFocus.setVisibility(View.VISIBLE);
                } else {
                    themeCbFocus.setVisibility(View.GONE);
                }
            }
        });

        loginInFamilyCb.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    familyCbFocus.setFocusable(false);
                    familyCbFocus.setVisibility(View.VISIBLE);
                } else {
                    familyCbFocus.setVisibility(View.GONE);
                }
            }
        });

        // Checking one balance box unchecks the other and records the choice in AppContext, so
        // only one package can use the wallet. Unchecking needs no work, so false is ignored.
        loginInThemeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    AppContext.isOrderThemeChecked = true;
                    AppContext.isOrderFamilyChecked = false;

                    loginInFamilyCb.setChecked(false);

                    dialogMenuThemeView.requestFocus();
                }
            }
        });

        loginInFamilyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    AppContext.isOrderThemeChecked = false;
                    AppContext.isOrderFamilyChecked = true;

                    loginInThemeCb.setChecked(false);

                    dialogMenuFamilyView.requestFocus();
                }
            }
        });

        // The login link drops the purchase flow and opens the login dialog with the same
        // callback.
        orderLoginInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                showLoginDialog(context, onMenuAction);
            }
        });

        // A final copy is needed because the anonymous listener can only capture effectively final
        // locals, and mThemeMonth is reassigned above.
        final double mTM = mThemeMonth;
        // Records package 0, works out the month and year amounts still to pay, and opens the
        // payment dialog that matches the platform.
        dialogMenuThemeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                selectedOrder = 0;

                double priceMonth;
                double priceYear;

                // With the balance box checked, the month amount is the precomputed remainder (0
                // when the balance covers it) and the year amount is the year price minus the
                // balance, floored at 0. With balance 20, month 15 and year 150 this gives 0 and
                // 130. AppContext.orderBalance is what the payment dialogs print as the wallet
                // part.
                if (loginInThemeCb.isChecked()) {

                    priceMonth = mTM;
                    priceYear = CalculationUtility.sub(priceThemeYear, balance);
                    if (priceYear < 0) {
                        priceYear = 0;
                    }

                    AppContext.orderBalance = balance;
                } else {

                    priceMonth = priceThemeMonth;
                    priceYear = priceThemeYear;
                    AppContext.orderBalance = 0;
                }

                // AppContext.isYunOSTV() or channel "1007" leads to showAliOrderDialog; every
                // other case uses showCommonOrderDialog. Both receive the same position and
                // amounts.
                if(AppContext.isYunOSTV() || "1007".equals(AppContext.getChannelID())) {
                    showAliOrderDialog(context, onMenuAction, selectedOrder, handler, priceMonth, priceYear, memScore);
                }else {
                    showCommonOrderDialog(context, onMenuAction, selectedOrder, handler, priceMonth, priceYear, memScore);
                }
            }
        });

        final double mFM = mFamilyMonth;
        // Same flow as the theme package, with selectedOrder 1 and the family prices and checkbox.
        dialogMenuFamilyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                selectedOrder = 1;

                double priceMonth;
                double priceYear;

                if (loginInFamilyCb.isChecked()) {

                    priceMonth = mFM;
                    priceYear = CalculationUtility.sub(priceFamilyYear, balance);
                    if (priceYear < 0) {
                        priceYear = 0;
                    }

                    AppContext.orderBalance = balance;
                } else {

                    priceMonth = priceFamilyMonth;
                    priceYear = priceFamilyYear;
                    AppContext.orderBalance = 0;
                }

                if(AppContext.isYunOSTV() || "1007".equals(AppContext.getChannelID())) {
                    showAliOrderDialog(context, onMenuAction, selectedOrder, handler, priceMonth, priceYear, memScore);
                }else {
                    showCommonOrderDialog(context, onMenuAction, selectedOrder, handler, priceMonth, priceYear, memScore);
                }
            }
        });

        // On the back key's ACTION_UP the dialog is dismissed and the cancel prompt opens with
        // type 0 and this dialog, so the prompt's back button can re-show it. Returning false lets
        // the event continue, but the dialog is already dismissed by then.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {

                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keycode == KeyEvent.KEYCODE_BACK) {

                            dialog.dismiss();
                            showOrderCancelDialog(context, onMenuAction, handler, 0, dialog);
                        }
                    }
                }

                return false;
            }
        });

        // Touching outside does not close the dialog, so it can only be left through a package,
        // the login link or the back key's cancel prompt.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Payment dialog used outside showAliOrderDialog's platforms, with alipay, wechat and score
     * tabs. It fills the wallet and price labels from currentProcuts at position and the
     * precomputed amounts, selects the tab used last time, and asks the host through onDataUpload
     * to load that tab's payment data. Tab and option clicks go to the callback.
     */
    public static void showCommonOrderDialog(final Context context, final onDialogMenuAction onMenuAction, final int position, final Handler handler, final double monthPrice, final double yearPrice, final int memScore) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_common_order_layout);

        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);

        // Sets the shared ImageUtility.inPayDialog flag when the dialog opens; nothing in this
        // method clears it.
        ImageUtility.inPayDialog = true;

        final TabMenuView alipayTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_alipay_tab_view);
        final TabMenuView wechatTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_wechat_pay_tab_view);
        final TabMenuView scoreTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_score_pay_tab_view);
        alipayTabMenu.setSelected(true);

        final TextView usernameView = (TextView) dialog.findViewById(R.id.user_name_view);
        final TextView firstAlipayDesc = (TextView) dialog.findViewById(R.id.first_alipay_desc);
        final TextView secondAlipayDesc = (TextView) dialog.findViewById(R.id.second_alipay_desc);
        final TextView firstWechatDesc = (TextView) dialog.findViewById(R.id.first_wechat_desc);
        final TextView secondWechatDesc = (TextView) dialog.findViewById(R.id.second_wechat_desc);
        final TextView firstScoreDesc = (TextView) dialog.findViewById(R.id.first_score_type_desc);
        final TextView secondScoreDesc = (TextView) dialog.findViewById(R.id.second_score_type_desc);
        final TextView payNoticeTips = (TextView) dialog.findViewById(R.id.pay_notice_tips_view);
        final TextView scoreView = (TextView) dialog.findViewById(R.id.pay_dialog_user_score_view);

        // Signed-in users see the point exchange rate; anonymous users see that points are a
        // member benefit. Both show the memScore passed in.
        if(checkUserIsLogin()){
            scoreView.setText("可用积分："+memScore+"分（100分价值1元）");
        }else {
            scoreView.setText("可用积分："+memScore+"分（积分是会员专享权益）");
        }

        final LinearLayout alipayContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_alipay_container);
        final LinearLayout wechatContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_wechat_container);
        final RelativeLayout scorePayContainer = (RelativeLayout) dialog.findViewById(R.id.pay_by_score_container);


        final RelativeLayout alipayFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.alipay_full_wallet_month);
        final RelativeLayout alipayFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.alipay_full_wallet_year);
        final RelativeLayout wechatFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.wechat_full_wallet_month);
        final RelativeLayout wechatFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.wechat_full_wallet_year);
        final RelativeLayout firstScoreTypeContainer = (RelativeLayout) dialog.findViewById(R.id.first_score_type_container);
        final RelativeLayout secondScoreTypeContainer = (RelativeLayout) dialog.findViewById(R.id.second_score_type_container);

        // The tab listeners only forward the clicked tab's view id to the callback; tab selection,
        // container visibility and later data loading after a switch are left to the host.
        alipayTabMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String) alipayTabMenu.getTag()));
        wechatTabMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String) alipayTabMenu.getTag()));
        scoreTabMenu.setOnClickListener(Onclicked(onMenuAction, dialog, (String)alipayTabMenu.getTag()));

        // Each payment option passes its own layout tag, which is read here, so the tags set in
        // the layout decide what the callback receives.
        firstScoreTypeContainer.setOnClickListener(Onclicked(onMenuAction, dialog, (String)firstScoreTypeContainer.getTag()));
        secondScoreTypeContainer.setOnClickListener(Onclicked(onMenuAction, dialog, (String)secondScoreTypeContainer.getTag()));

        alipayFullWalletMonth.setOnClickListener(Onclicked(onMenuAction, dialog, (String) alipayFullWalletMonth.getTag()));
        alipayFullWalletYear.setOnClickListener(Onclicked(onMenuAction, dialog, (String) alipayFullWalletYear.getTag()));
        wechatFullWalletMonth.setOnClickListener(Onclicked(onMenuAction, dialog, (String) wechatFullWalletMonth.getTag()));
        wechatFullWalletYear.setOnClickListener(Onclicked(onMenuAction, dialog, (String) wechatFullWalletYear.getTag()));

        // A month amount of 0 means the wallet covers the month price: the labels show only the
        // wallet payment of the product's new price, and isRequestMonth is false. Otherwise they
        // show the orderBalance used, the rest to pay, and the period in days.
        if (monthPrice == 0) {

            if(currentProcuts.get(position).getPriceList().get(0).getNewPrice()%1 ==0){
                firstAlipayDesc.setText("钱包余额支付￥" + (int)currentProcuts.get(position).getPriceList().get(0).getNewPrice());
                firstWechatDesc.setText("钱包余额支付￥" + (int)currentProcuts.get(position).getPriceList().get(0).getNewPrice());
            }else {
                firstAlipayDesc.setText("钱包余额支付￥" + currentProcuts.get(position).getPriceList().get(0).getNewPrice());
                firstWechatDesc.setText("钱包余额支付￥" + currentProcuts.get(position).getPriceList().get(0).getNewPrice());
            }

            isRequestMonth = false;
        } else {
            // Uses the same whole-number formatting as the package dialog, applied to orderBalance
            // and monthPrice separately.
            if(AppContext.orderBalance%1 == 0) {
                if(monthPrice%1 == 0) {
                    firstAlipayDesc.setText("钱包余额支付￥" + (int)AppContext.orderBalance + "，还需支付￥" + (int)monthPrice + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
                    firstWechatDesc.setText("钱包余额支付￥" + (int)AppContext.orderBalance + "，还需支付￥" + (int)monthPrice + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
                } else {
                    firstAlipayDesc.setText("钱包余额支付￥" + (int)AppContext.orderBalance + "，还需支付￥" + monthPrice + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
                    firstWechatDesc.setText("钱包余额支付￥" + (int)AppContext.orderBalance + "，还需支付￥" + monthPrice + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
                }
            } else {
                if(monthPrice%1 == 0) {
                    firstAlipayDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + (int)monthPrice + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
                    firstWechatDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + (int)monthPrice + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
                } else {
                    firstAlipayDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + monthPrice + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
                    firstWechatDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + monthPrice + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
                }
            }
            isRequestMonth = true;
        }

        // Same logic for the year option, reading price entry 1 and setting isRequestYear.
        if (yearPrice == 0) {

            if(currentProcuts.get(position).getPriceList().get(1).getNewPrice()%1 ==0){
                secondAlipayDesc.setText("钱包余额支付￥" + (int)currentProcuts.get(position).getPriceList().get(1).getNewPrice());
                secondWechatDesc.setText("钱包余额支付￥" + (int)currentProcuts.get(position).getPriceList().get(1).getNewPrice());
            }else {
                secondAlipayDesc.setText("钱包余额支付￥" + currentProcuts.get(position).getPriceList().get(1).getNewPrice());
                secondWechatDesc.setText("钱包余额支付￥" + currentProcuts.get(position).getPriceList().get(1).getNewPrice());
            }

            isRequestYear = false;
        } else {
            if(AppContext.orderBalance%1 == 0) {
                if(yearPrice%1 == 0) {
                    secondAlipayDesc.setText("钱包余额支付￥" + (int)AppContext.orderBalance + "，还需支付￥" + (int)yearPrice + "/" + currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");
                    secondWechatDesc.setText("钱包余额支付￥" + (int)AppContext.orderBalance + "，还需支付￥" + (int)yearPrice + "/" + currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");
                } else {
                    secondAlipayDesc.setText("钱包余额支付￥" + (int)AppContext.orderBalance + "，还需支付￥" + yearPrice + "/" + currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");
                    secondWechatDesc.setText("钱包余额支付￥" + (int)AppContext.orderBalance + "，还需支付￥" + yearPrice + "/" + currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");
                }
            } else {
                if(yearPrice%1 == 0) {
                    secondAlipayDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + (int)yearPrice + "/" + currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");
                    secondWechatDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + (int)yearPrice + "/" + currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");
                } else {
                    secondAlipayDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + yearPrice + "/" + currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");
                    secondWechatDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + yearPrice + "/" +  currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");
                }
            }
            isRequestYear = true;
        }

        // The score cost is the new price times 100, truncated to an int: 15.0 gives 1500 points
        // and 9.99 gives 999. This matches the label above that 100 points are worth 1.
        firstScoreDesc.setText((int)(currentProcuts.get(position).getPriceList().get(0).getNewPrice() * 100) + "分" + "/" + currentProcuts.get(position).getPriceList().get(0).getItemPeriod() + "天");
        secondScoreDesc.setText((int)(currentProcuts.get(position).getPriceList().get(1).getNewPrice() * 100) + "分" + "/" + currentProcuts.get(position).getPriceList().get(1).getItemPeriod() + "天");


        // Signed-in users are shown by account name; others by the last eight characters of the
        // device ID.
        if (AppContext.getsToken() != null && !AppContext.isAnon()) {

            String username = AppContext.getInstance().getAccountData().getUserName();
            usernameView.setText("会员号：" + username);
        } else {

            // substring(length - 8) needs a device ID of at least eight characters, otherwise it
            // throws StringIndexOutOfBoundsException.
            String deviceNumber = AppContext.getDeviceID().substring(AppContext.getDeviceID().length() - 8);
            usernameView.setText("设备号：" + deviceNumber);
        }

        // Last pay type 0 opens on the alipay tab; any other value opens on the wechat tab. The
        // onDataUpload code differs as well, 9008 for alipay and 9009 for wechat, so the host
        // loads data for the tab that is shown.
        if (AppContext.getLastPayType() == 0) {
            // Focus is requested 100 ms later on a new Handler, so the request runs after
            // dialog.show() below has put the window on screen.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    alipayTabMenu.requestFocus();
                }
            }, 100);

            alipayTabMenu.setSelected(true);
            wechatTabMenu.setSelected(false);
            scoreTabMenu.setSelected(false);

            payNoticeTips.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.GONE);
            payNoticeTips.setText(context.getResources().getString(R.string.order_notice_alipay));
            alipayContainer.setVisibility(View.VISIBLE);
            wechatContainer.setVisibility(View.INVISIBLE);
            scorePayContainer.setVisibility(View.INVISIBLE);

            onMenuAction.onDataUpload(dialog, 9008);
        } else {

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    wechatTabMenu.requestFocus();
                }
            }, 100);

            alipayTabMenu.setSelected(false);
            wechatTabMenu.setSelected(true);
            scoreTabMenu.setSelected(false);

            payNoticeTips.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.GONE);
            payNoticeTips.setText(context.getResources().getString(R.string.order_notice_wechat));
            alipayContainer.setVisibility(View.INVISIBLE);
            wechatContainer.setVisibility(View.VISIBLE);
            scorePayContainer.setVisibility(View.INVISIBLE);

            onMenuAction.onDataUpload(dialog, 9009);
        }

        // Back on ACTION_UP dismisses this dialog and opens the cancel prompt with type 1, which
        // can re-show it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keycode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            showOrderCancelDialog(context, onMenuAction, handler, 1, dialog);
                        }
                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Payment dialog for YunOS TV and channel "1007", with a platform-payment tab and a score tab.
     * It shows the lower of each entry's new and old price, marks the second option as better
     * value when it is cheaper than the first option repeated, and swaps the labels between money
     * and points when the tab changes. The option clicks go to the callback.
     */
    public static void showAliOrderDialog(final Context context, final onDialogMenuAction onMenuAction, final int position, final Handler handler, final double monthPrice, final double yearPrice, final int memScore) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_ali_order_layout);

        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        // Resets the shared payment mode to the money tab each time the dialog opens.
        alipayType = 0;

        // Stored in the static field so later code can update the shown points.
        payDlgUserScoreView = (TextView) dialog.findViewById(R.id.pay_dialog_user_score_view);
        if(checkUserIsLogin()){
            payDlgUserScoreView.setText("可用积分："+memScore+"分（100分价值1元）");
        }else {
            payDlgUserScoreView.setText("可用积分："+memScore+"分（积分是会员专享权益）");
        }

        final TabMenuView alipayTab = (TabMenuView) dialog.findViewById(R.id.menu_alipay_tab_view);

        final TextView noticeTips = (TextView) dialog.findViewById(R.id.pay_notice_tips_view);
        // The tab label and hint depend on the platform; when neither condition holds they keep
        // their layout text.
        if (AppContext.isYunOSTV()) {
            alipayTab.setMenuText(context.getResources().getString(R.string.dialog_pay_by_alipay));
            noticeTips.setText("使用手机支付宝，完成支付");
        } else if ("1007".equals(AppContext.getChannelID())) {
            alipayTab.setMenuText(context.getResources().getString(R.string.dialog_pay_by_kukai));
            noticeTips.setText("使用手机支付宝或微信，完成支付");
        }
        final TabMenuView scorePayTab = (TabMenuView) dialog.findViewById(R.id.menu_score_pay_tab_view);

        alipayTab.setSelected(true);

        TextView usernameView = (TextView) dialog.findViewById(R.id.alipay_username_view);

        if (AppContext.getsToken() != null && !AppContext.isAnon()) {

            String name = AppContext.getInstance().getAccountData().getUserName();
            usernameView.setText("会员号：" + name);
        } else {

            String deviceNumber = AppContext.getDeviceID().substring(AppContext.getDeviceID().length() - 8);
            usernameView.setText("设备号：" + deviceNumber);
        }

        final LinearLayout memberScoreContainer = (LinearLayout) dialog.findViewById(R.id.member_score_container);

        // The dialog opens on the money tab, so the hint is visible and the member-score box is
        // hidden.
        noticeTips.setVisibility(View.VISIBLE);
        memberScoreContainer.setVisibility(View.GONE);

        final TextView firstTypeDesc = (TextView) dialog.findViewById(R.id.first_type_desc);
        final TextView secondTypeDesc = (TextView) dialog.findViewById(R.id.second_type_desc);
        final TextView firstAliyunDesc = (TextView) dialog.findViewById(R.id.first_aliyun_desc);
        final TextView secondAliyunDesc = (TextView) dialog.findViewById(R.id.second_aliyun_desc);
        ImageView betterImage = (ImageView) dialog.findViewById(R.id.shihhui_image);

        final RelativeLayout firstPeriodType = (RelativeLayout) dialog.findViewById(R.id.first_type_container);
        final RelativeLayout secondPeriodType = (RelativeLayout) dialog.findViewById(R.id.second_type_container);
        RelativeLayout aliyunFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.aliyun_full_wallet_month);
        RelativeLayout aliyunFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.aliyun_full_wallet_year);


        // Price entry 0 is the first option and entry 1 the second; both products' price lists
        // must have at least two entries.
        double mFirstNewPrice = currentProcuts.get(position).getPriceList().get(0).getNewPrice();
        double mFirstOldPrice = currentProcuts.get(position).getPriceList().get(0).getOldPrice();

        double mSecondNewPrice = currentProcuts.get(position).getPriceList().get(1).getNewPrice();
        double mSecondOldPrice = currentProcuts.get(position).getPriceList().get(1).getOldPrice();

        // Integer.parseInt throws NumberFormatException if a period is not a plain integer string.
        final int mFirstPeriad = Integer.parseInt(currentProcuts.get(position).getPriceList().get(0).getItemPeriod());
        final int mSecondPeriod = Integer.parseInt(currentProcuts.get(position).getPriceList().get(1).getItemPeriod());

        // The cheaper of the new and old price is shown. With new 12.0 and old 15.0 the first
        // option shows ￥12.0; doubles are printed as-is here, with a trailing ".0".
        double aliFirstPrice;
        if(mFirstNewPrice <mFirstOldPrice) {
            aliFirstPrice = mFirstNewPrice;
        } else {
            aliFirstPrice = mFirstOldPrice;
        }

        firstTypeDesc.setText("￥" + aliFirstPrice + "/" + mFirstPeriad + "天");
        double lowerSecondPrice;
        if(mSecondNewPrice<mSecondOldPrice) {
            lowerSecondPrice = mSecondNewPrice;
        } else {
            lowerSecondPrice = mSecondOldPrice;
        }

        final double aliSecondPrice = lowerSecondPrice;
        secondTypeDesc.setText("￥" + aliSecondPrice + "/" + mSecondPeriod + "天");



        // 整数倍周期按首个周期价格折算，高于第二个周期价格时显示实惠标识
        double firstMultiplier = mSecondPeriod / mFirstPeriad;
        // The quotient above is integer division stored as a double. For periods of 30 and 365 it
        // is 12, and with prices 15 and 150 the comparison is 180 > 150, so the badge shows. A
        // first period of 0 throws ArithmeticException before this line.
        if ((firstMultiplier * mFirstNewPrice) > mSecondNewPrice) {

            betterImage.setVisibility(View.VISIBLE);
        } else {

            betterImage.setVisibility(View.INVISIBLE);
        }


        // A month amount of 0 replaces the first option with its full-wallet row and hides the
        // regular row; the year amount below works the same way for the second option.
        if (monthPrice == 0) {

            aliyunFullWalletMonth.setVisibility(View.VISIBLE);
            firstAliyunDesc.setText("钱包余额支付￥" + aliFirstPrice);

            firstPeriodType.setVisibility(View.GONE);
        } else {

            // With no balance in use the description shows the plain price; otherwise it shows the
            // balance used and the amount still due.
            if (AppContext.orderBalance == 0) {

                firstAliyunDesc.setText("￥" + aliFirstPrice + "/" + mFirstPeriad + "天");
            } else {

                firstAliyunDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + monthPrice + "/" + mFirstPeriad + "天");
            }

            aliyunFullWalletMonth.setVisibility(View.GONE);
            firstPeriodType.setVisibility(View.VISIBLE);
        }

        if (yearPrice == 0) {

            aliyunFullWalletYear.setVisibility(View.VISIBLE);
            secondAliyunDesc.setText("钱包余额支付￥" + aliSecondPrice);

            secondPeriodType.setVisibility(View.GONE);
        } else {

            if (AppContext.orderBalance == 0) {

                secondAliyunDesc.setText("￥" + aliSecondPrice + "/" + mSecondPeriod + "天");
            } else {

                secondAliyunDesc.setText("钱包余额支付￥" + AppContext.orderBalance + "，还需支付￥" + yearPrice + "/" + mSecondPeriod + "天");
            }

            aliyunFullWalletYear.setVisibility(View.GONE);
            secondPeriodType.setVisibility(View.VISIBLE);
        }

        // Replaces the option texts set earlier with the amounts actually due after the balance,
        // so the first option's text shows monthPrice and the second's shows yearPrice.
        firstTypeDesc.setText("￥" + monthPrice + "/" + mFirstPeriad + "天");
        secondTypeDesc.setText("￥" + yearPrice + "/" + mSecondPeriod + "天");

        // Switches back to money payment: sets alipayType to 0 and restores the hint and the
        // wallet descriptions. It applies the same full-wallet rules as at startup, except that
        // the full-wallet text here uses the new price, not the lower price.
        alipayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayType = 0;
                alipayTab.setSelected(true);
                scorePayTab.setSelected(false);

                noticeTips.setVisibility(View.VISIBLE);
                memberScoreContainer.setVisibility(View.GONE);


                firstAliyunDesc.setVisibility(View.VISIBLE);
                secondAliyunDesc.setVisibility(View.VISIBLE);

                if (monthPrice == 0) {
                    aliyunFullWalletMonth.setVisibility(View.VISIBLE);
                    firstAliyunDesc.setText("钱包余额支付￥" + currentProcuts.get(position).getPriceList().get(0).getNewPrice());
                    firstPeriodType.setVisibility(View.GONE);
                } else {
                    aliyunFullWalletMonth.setVisibility(View.GONE);
                    firstPeriodType.setVisibility(View.VISIBLE);
                }

                if (yearPrice == 0) {
                    aliyunFullWalletYear.setVisibility(View.VISIBLE);
                    secondAliyunDesc.setText("钱包余额支付￥" + currentProcuts.get(position).getPriceList().get(1).getNewPrice());
                    secondPeriodType.setVisibility(View.GONE);
                } else {
                    aliyunFullWalletYear.setVisibility(View.GONE);
                    secondPeriodType.setVisibility(View.VISIBLE);
                }

                firstTypeDesc.setText("￥" + monthPrice + "/" + mFirstPeriad + "天");
                secondTypeDesc.setText("￥" + yearPrice + "/" + mSecondPeriod + "天");
                firstPeriodType.requestFocus();
            }
        });

        // Switches to points: sets alipayType to 1, hides every wallet row and description and
        // shows both period options priced in points.
        scorePayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayType = 1;
                alipayTab.setSelected(false);
                scorePayTab.setSelected(true);

                noticeTips.setVisibility(View.GONE);
                memberScoreContainer.setVisibility(View.VISIBLE);

                aliyunFullWalletMonth.setVisibility(View.GONE);
                aliyunFullWalletYear.setVisibility(View.GONE);
                firstAliyunDesc.setVisibility(View.GONE);
                secondAliyunDesc.setVisibility(View.GONE);

                firstPeriodType.setVisibility(View.VISIBLE);
                secondPeriodType.setVisibility(View.VISIBLE);
                // Points are the lower displayed price times 100, truncated: a price of 12.5 gives
                // 1250 points.
                firstTypeDesc.setText((int)(aliFirstPrice * 100) + "分/" + mFirstPeriad + "天");
                secondTypeDesc.setText((int)(aliSecondPrice * 100) + "分/" + mSecondPeriod + "天");
                firstPeriodType.requestFocus();
            }
        });

        // The four option listeners forward their layout tags; the host can read alipayType to
        // tell a money choice from a points choice.
        firstPeriodType.setOnClickListener(Onclicked(onMenuAction, dialog, (String) firstPeriodType.getTag()));

        secondPeriodType.setOnClickListener(Onclicked(onMenuAction, dialog, (String) secondPeriodType.getTag()));

        aliyunFullWalletMonth.setOnClickListener(Onclicked(onMenuAction, dialog, (String) aliyunFullWalletMonth.getTag()));
        aliyunFullWalletYear.setOnClickListener(Onclicked(onMenuAction, dialog, (String) aliyunFullWalletYear.getTag()));

        // Back on ACTION_UP opens the cancel prompt with type 2 and this dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keycode == KeyEvent.KEYCODE_BACK) {

                            dialog.dismiss();
                            showOrderCancelDialog(context, onMenuAction, handler, 2, dialog);
                        }
                    }
                }
                return false;
            }
        });

        // Focus is requested before show(), so the first period option is the initial focus
        // target.
        firstPeriodType.requestFocus();
        dialog.show();
    }

    /**
     * One-package version of showCommonProductsDialog: it stores the list, shows product 0 with
     * its wallet-balance option, and opens the platform's payment dialog with selectedOrder 0. It
     * uses the same empty check and the same rule of two price entries, and prints amounts without
     * the whole-number formatting.
     */
    public static void showSinglePackageDialog(final Context context, final onDialogMenuAction onMenuAction, ArrayList<ProductItemData> products, final Handler handler, final double balance, final int memScore) {
        currentProcuts = products;
        if (currentProcuts == null || currentProcuts.size() <= 0) {
            showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_single_package_layout);

        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);

        TextView headTxt = (TextView) dialog.findViewById(R.id.head_txt);
        TextView contentDescTxt = (TextView) dialog.findViewById(R.id.content_desc_txt);

        final TextView confirmText = (TextView) dialog.findViewById(R.id.confirm_text);

        TextView orderLoginInBtn = (TextView) dialog.findViewById(R.id.order_login);

        RelativeLayout dialogMenuView = (RelativeLayout) dialog.findViewById(R.id.dialog_menu_view);

        final CheckBox loginInCb = (CheckBox) dialog.findViewById(R.id.login_in_cb);

        final ImageView cbFocus = (ImageView) dialog.findViewById(R.id.cb_focus);
        final LinearLayout orderLoginView = (LinearLayout) dialog.findViewById(R.id.order_login_view);

        cbFocus.setFocusable(false);

        dialogMenuView.requestFocus();

        headTxt.setText(currentProcuts.get(0).getProductName());
        contentDescTxt.setText(currentProcuts.get(0).getDescription());

        // Old prices of entry 0 (month) and entry 1 (year), as in the two-package dialog.
        final double priceMonth = currentProcuts.get(0).getPriceList().get(0).getOldPrice();
        final double priceYear = currentProcuts.get(0).getPriceList().get(1).getOldPrice();

        double mM = 0;

        // mM stays 0 when the balance covers the month price, and the click handler uses that as
        // the amount still due. With balance 3.0 and price 10.0 the label shows 3.0 and 7.0.
        if (balance < priceMonth) {
            mM = CalculationUtility.sub(priceMonth, balance);
            loginInCb.setText("使用钱包余额支付￥" + balance + "，实付￥" + mM);
        } else {

            loginInCb.setText("使用钱包余额支付￥" + priceMonth + "，实付￥" + 0);
        }

        // Focus order for the remote: down from the package moves to the checkbox. Down from the
        // checkbox stays on it when the login link is hidden and moves to the link when it is
        // shown, so focus never goes to a hidden view.
        if (AppContext.getsToken() != null && !AppContext.isAnon()) {
            orderLoginView.setVisibility(View.GONE);
            dialogMenuView.setNextFocusDownId(R.id.login_in_cb);
            loginInCb.setNextFocusUpId(R.id.dialog_menu_view);
            loginInCb.setNextFocusDownId(loginInCb.getId());
        } else {
            if (context instanceof OrderHistoryActivity) {
                orderLoginView.setVisibility(View.GONE);

                dialogMenuView.setNextFocusDownId(R.id.login_in_cb);
                loginInCb.setNextFocusUpId(R.id.dialog_menu_view);
                loginInCb.setNextFocusDownId(loginInCb.getId());
            } else {
                orderLoginView.setVisibility(View.VISIBLE);

                dialogMenuView.setNextFocusDownId(R.id.login_in_cb);
                loginInCb.setNextFocusUpId(R.id.dialog_menu_view);
                loginInCb.setNextFocusDownId(R.id.order_login);
                orderLoginInBtn.setNextFocusUpId(R.id.login_in_cb);
            }
        }

        dialogMenuView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    confirmText.setTextColor(Color.BLACK);
                } else {
                    confirmText.setTextColor(Color.WHITE);
                }
            }
        });

        loginInCb.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cbFocus.setVisibility(View.VISIBLE);
                } else {
                    cbFocus.setVisibility(View.GONE);
                }
            }
        });

        // Captures mM in an effectively final copy for the listener, as with mTM in the
        // two-package dialog.
        final double mMonth = mM;
        dialogMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                selectedOrder = 0;

                double payMonth;
                double payYear;

                // Checked means the balance is used: month is the precomputed remainder, year is
                // the year price minus the balance floored at 0, and orderBalance records the
                // balance; unchecked means full prices and orderBalance 0.
                if (loginInCb.isChecked()) {

                    payMonth = mMonth;
                    payYear = CalculationUtility.sub(priceYear, balance);
                    if (payYear < 0) {
                        payYear = 0;
                    }

                    AppContext.orderBalance = balance;
                } else {

                    payMonth = priceMonth;
                    payYear = priceYear;
                    AppContext.orderBalance = 0;
                }

                if(AppContext.isYunOSTV() || "1007".equals(AppContext.getChannelID())) {
                    showAliOrderDialog(context, onMenuAction, selectedOrder, handler, payMonth, payYear, memScore);
                }else {
                    showCommonOrderDialog(context, onMenuAction, selectedOrder, handler, payMonth, payYear, memScore);
                }
            }
        });


        // Back on ACTION_UP opens the cancel prompt with type 0, the same as the two-package
        // dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keycode == KeyEvent.KEYCODE_BACK) {

                            dialog.dismiss();
                            showOrderCancelDialog(context, onMenuAction, handler, 0, dialog);
                        }
                    }
                }
                return false;
            }
        });

        orderLoginInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                showLoginDialog(context, onMenuAction);
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns the text between the first and last occurrence of tagName, assuming one character
     * before the first occurrence and two after the last, as in "<a>xyz</a>" with tag "a": start
     * 1+1+1 = 3, end 8-2 = 6, result "xyz". Null or blank input gives "". A tag that does not
     * occur makes the indexes negative, which throws StringIndexOutOfBoundsException.
     */
    public static String getAliData(String str, String tagName) {
        String ret = "";
        if (str != null && str.trim().length() > 0) {
            // The occurrences are found as plain text, so the same characters appearing earlier in
            // the input move the start position.
            int nStartPos = str.indexOf(tagName) + tagName.length() + 1;
            int nEndPos = str.lastIndexOf(tagName) - 2;
            ret = str.substring(nStartPos, nEndPos);
        }

        return ret;
    }


    /**
     * Same idea with wider offsets for a CDATA-wrapped value: for "<a><![CDATA[xyz]]></a>" with
     * tag "a", start is 1+1+10 = 12 and end is 20-5 = 15, giving "xyz". The same failure rules as
     * getAliData apply.
     */
    public static String getWechatData(String str, String tagName) {
        String ret = "";
        if (str != null && str.trim().length() > 0) {
            int nStartPos = str.indexOf(tagName) + tagName.length() + 10;
            int nEndPos = str.lastIndexOf(tagName) - 5;
            ret = str.substring(nStartPos, nEndPos);
        }
        return ret;
    }

    /**
     * Full-screen password reset with phone, new password and verification code. The send button
     * starts the code request and its countdown, the confirm button submits the reset, and
     * dismissal stops the countdown. Cancelling reports 802 with "900", the same operator the
     * registration dialog uses.
     */
    public static void showPswForgetDialog(final Context context, final onDialogMenuAction onMenuAction) {

        onMenuAction.showProgess();

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_forget_pwd_layout);

        LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = LayoutParams.MATCH_PARENT;
        lp.width = LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        final CustomEditTextView usernameView = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);
        final CustomEditTextView passwordView = (CustomEditTextView) dialog.findViewById(R.id.et_user_psw);
        final CustomEditTextView validcodeView = (CustomEditTextView) dialog.findViewById(R.id.et_valid_code);

        Button validcodeSendBtn = (Button) dialog.findViewById(R.id.forget_valid_send);
        Button forgetPwdConfrim = (Button) dialog.findViewById(R.id.new_forget_confrim_btn);

        ImageView usernameFocus = (ImageView) dialog.findViewById(R.id.user_name_focus);
        ImageView passwordFocus = (ImageView) dialog.findViewById(R.id.user_psw_focus);
        ImageView validCodeFocus = (ImageView) dialog.findViewById(R.id.valid_code_focus);

        ImageView usernameTipsImage = (ImageView) dialog.findViewById(R.id.user_name_tip_icon);
        ImageView passwordTipsImage = (ImageView) dialog.findViewById(R.id.user_psw_tip_icon);
        ImageView validCodeTipsImage = (ImageView) dialog.findViewById(R.id.valid_code_tip_icon);

        usernameView.setFocusImage(usernameFocus);
        passwordView.setFocusImage(passwordFocus);
        validcodeView.setFocusImage(validCodeFocus);

        usernameView.setTipsImage(usernameTipsImage);
        passwordView.setTipsImage(passwordTipsImage);
        validcodeView.setTipsImage(validCodeTipsImage);

        usernameView.setInputType(CustomEditTextView.TYPE_PHONE);
        passwordView.setInputType(CustomEditTextView.TYPE_PASSWORD);
        validcodeView.setInputType(CustomEditTextView.TYPE_VALID_CODE);

        validcodeSendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                forgetValidSendBtnClick(context, onMenuAction, dialog);
            }
        });

        forgetPwdConfrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                forgetConfrimBtnClick(context, onMenuAction, dialog);
            }
        });


        // Dismissal also happens after a successful reset or when the phone-exists flow moves on,
        // so the shared timer is stopped on every way out of the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                clearSendValidationCodeTimerTask();
            }
        });

        dialog.setOnCancelListener(OnDialogCancelOperator(onMenuAction, 802));

        onMenuAction.dismissProgess();

        dialog.show();
    }

    /**
     * Seconds left on the resend countdown. It is written by the Timer thread, the request thread
     * and the UI thread without synchronization.
     */
    private static int sendValidationCodeTime = 0;
    /**
     * Validates the phone number, disables the send button, starts a 180-second countdown that
     * updates the button every second, and requests a code in the background. A failed request, or
     * the end of the countdown, re-enables the button with the resend text.
     */
    private static void forgetValidSendBtnClick(final Context context, final onDialogMenuAction onMenuAction, final Dialog dialog) {

        final CustomEditTextView forgetUserNameView = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);

        final Button validcodeSendBtn = (Button) dialog.findViewById(R.id.forget_valid_send);

        final CustomEditTextView forgetPasswordView = (CustomEditTextView) dialog.findViewById(R.id.et_user_psw);
        final CustomEditTextView forgetValidcodeView = (CustomEditTextView) dialog.findViewById(R.id.et_valid_code);

        final TextView forgetErrorNotifyTv = (TextView) dialog.findViewById(R.id.forget_user_pwd_error_notify);

        final String forgetPhoneNum = forgetUserNameView.getText().toString();

        // The phone check accepts 11 digits starting with 1 whose second digit is 3 to 8:
        // "13812345678" passes and "12812345678" fails.
        boolean mValidCodePhoneNum = strNotNull(forgetPhoneNum) && forgetPhoneNum.matches("[1][3-8]\\d{9}");

        if (mValidCodePhoneNum) {

            forgetErrorNotifyTv.setVisibility(View.INVISIBLE);
            // setClickable(false) blocks a second tap while a countdown runs, so two timers never
            // share the counter.
            validcodeSendBtn.setClickable(false);

            // The clear call below also sets the counter to 180, so the countdown starts from 180
            // either way.
            sendValidationCodeTime = 180;
            clearSendValidationCodeTimerTask();

            // One Handler receives three kinds of message: what 0 means the code was sent and
            // focus moves to the code field; 1000 is a countdown tick; any other value is a server
            // error code and msg.obj holds its message.
            final Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == 0) {

                        forgetValidcodeView.requestFocus();
                    } else if (msg.what == 1000) {

                        // When the counter reaches 0 (or the request thread forced it to 0) the
                        // timer is stopped and the button re-enabled; otherwise the button shows
                        // the seconds left, such as "179S".
                        if (sendValidationCodeTime <= 0) {

                            clearSendValidationCodeTimerTask();
                            validcodeSendBtn.setClickable(true);
                            validcodeSendBtn.setText(context.getResources().getString(R.string.person_valid_code_again));
                        } else {

                            validcodeSendBtn.setText(sendValidationCodeTime + "S" );
                        }
                    } else {

                        // On a request error the countdown stops at once, the button can be used
                        // again, and the server's message is shown.
                        clearSendValidationCodeTimerTask();
                        validcodeSendBtn.setClickable(true);
                        validcodeSendBtn.setText(context.getResources().getString(R.string.person_valid_code_again));

                        forgetErrorNotifyTv.setVisibility(View.VISIBLE);
                        forgetErrorNotifyTv.setText((String) msg.obj);

                        forgetUserNameView.requestFocus();
                    }
                }
            };

            // Runs on the Timer's own thread. It only decrements the counter and posts a tick,
            // leaving the view updates to the Handler on the UI thread.
            sendValidationCodeTimerTask = new TimerTask() {

                @Override
                public void run() {

                    sendValidationCodeTime = sendValidationCodeTime - 1;

                    Message message = new Message();
                    message.what = 1000;
                    handler.sendMessage(message);

                    Log.d(TAG, "sendValidationCodeTimerTask run " + sendValidationCodeTime);
                }
            };

            timer = new Timer();
            // The first tick comes after 10 ms and then one every 1000 ms until the task is
            // cancelled.
            timer.schedule(sendValidationCodeTimerTask, 10, 1000);

            // The code request runs on its own thread, so the countdown starts without waiting for
            // the server.
            new Thread() {

                public void run() {

                    Message msg = new Message();
                    AppContext ac = AppContext.getInstance();
                    CommonEntity result = ac.validationCodeRequest(forgetPhoneNum);

                    msg.what = result.getReturnCode();

                    if (result.getReturnCode() == 0) {

                        msg.obj = result;
                    } else {

                        // Setting the counter to 0 makes any tick that arrives before the error
                        // message stop the countdown as well.
                        sendValidationCodeTime = 0;
                        msg.obj = result.getReturnMsg();
                    }

                    handler.sendMessage(msg);
                };

            }.start();
        } else {

            forgetErrorNotifyTv.setVisibility(View.VISIBLE);
            forgetErrorNotifyTv.setText(R.string.login_error_name_format);

            forgetUserNameView.requestFocus();
        }
    }

    /**
     * Cancels and drops the timer and its task and puts the counter back to 180. It can be called
     * repeatedly and does nothing more when nothing is scheduled.
     */
    private static void clearSendValidationCodeTimerTask() {

        sendValidationCodeTime = 180;

        if (timer != null) {

            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (sendValidationCodeTimerTask != null) {

            sendValidationCodeTimerTask.cancel();
            sendValidationCodeTimerTask = null;
        }
    }

    /**
     * Validates phone, password and code in order and shows the first error found; when all pass
     * it sends the reset with the MD5 of the new password. Success stops the countdown, saves the
     * account, closes the dialog, shows the success message and reports 803 with "901"; failure
     * shows the server message and re-enables the send button.
     */
    private static void forgetConfrimBtnClick(final Context context, final onDialogMenuAction onMenuAction, final Dialog dialog) {

        final TextView forgetErrorNotifyTv = (TextView) dialog.findViewById(R.id.forget_user_pwd_error_notify);

        final CustomEditTextView forgetUserNameView = (CustomEditTextView) dialog.findViewById(R.id.et_user_name);
        final Button validcodeSendBtn = (Button) dialog.findViewById(R.id.forget_valid_send);

        final CustomEditTextView forgetValidCodeView = (CustomEditTextView) dialog.findViewById(R.id.et_valid_code);
        final CustomEditTextView forgetPasswordView = (CustomEditTextView) dialog.findViewById(R.id.et_user_psw);

        final String userName = forgetUserNameView.getText().toString();
        final String password = forgetPasswordView.getText().toString();
        final String validCode = forgetValidCodeView.getText().toString();

        // The emptiness check comes first, so one combined message covers any blank field before
        // the format checks run.
        if (strNotNull(userName) && strNotNull(password) && strNotNull(validCode)) {

            if (!userName.matches("[1][3-8]\\d{9}")) {

                forgetErrorNotifyTv.setText(R.string.login_error_name_format);
                forgetErrorNotifyTv.setVisibility(View.VISIBLE);

                forgetUserNameView.requestFocus();
            } else {

                // The new password must be exactly 4 characters, the same rule as
                // checkIsInpurtFormatCorrect and passwordValidate.
                if (!(password.length() == 4)) {

                    forgetErrorNotifyTv.setText(R.string.login_error_pw_format);
                    forgetErrorNotifyTv.setVisibility(View.VISIBLE);

                    forgetPasswordView.requestFocus();
                } else {

                    // The verification code must be exactly 3 characters long; its content is not
                    // checked here.
                    if (!(validCode.length() == 3)) {

                        forgetErrorNotifyTv.setText(R.string.login_error_validCode_format);
                        forgetErrorNotifyTv.setVisibility(View.VISIBLE);

                        forgetValidCodeView.requestFocus();
                    } else {

                        forgetErrorNotifyTv.setVisibility(View.INVISIBLE);

                        // On the calling thread, as in the other request methods; msg.obj is a
                        // PasswordResetResult when what is 0 and the return-message String
                        // otherwise.
                        final Handler handler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {

                                if (msg.what == 0) {

                                    // Stops the resend countdown before the dialog goes away; the
                                    // dismiss listener would clear it too, and clearing twice is
                                    // harmless.
                                    clearSendValidationCodeTimerTask();

                                    PasswordResetResult pwRResult = (PasswordResetResult) msg.obj;
                                    saveUserInfoToAccount(context, userName, password, pwRResult.getToken(), pwRResult.getUserID(), pwRResult.getAvailablePoints());

                                    dialog.dismiss();

                                    showAnyKeyDismissSuccessDialog(context, context.getResources().getString(R.string.person_new_password_success));

                                    OnOperatorExcuteFinish(onMenuAction, 803, "901");
                                } else {

                                    // The failure path lets the user ask for a new code right
                                    // away, since the old one may be the cause.
                                    clearSendValidationCodeTimerTask();
                                    validcodeSendBtn.setClickable(true);
                                    validcodeSendBtn.setText(context.getResources().getString(R.string.person_valid_code_again));

                                    forgetErrorNotifyTv.setText((String) msg.obj);
                                    forgetErrorNotifyTv.setVisibility(View.VISIBLE);

                                    forgetUserNameView.requestFocus();
                                }
                            }
                        };

                        new Thread() {

                            public void run() {

                                Message msg = new Message();
                                AppContext ac = AppContext.getInstance();

                                // Sends the phone, the code as typed and the hashed password; the
                                // plain password is kept only for saveUserInfoToAccount, which
                                // hashes it again before storing.
                                PasswordResetResult result = ac.passwordReset(userName, validCode, CommonUtility.generateMd5(password));

                                msg.what = result.getReturnCode();

                                if (result.getReturnCode() == 0) {

                                    msg.obj = result;
                                } else {

                                    msg.obj = result.getReturnMsg();
                                }

                                handler.sendMessage(msg);
                            };

                        }.start();
                    }
                }
            }
        } else {

            // Reached when any of the three fields is null, blank or the text "null", as tested by
            // strNotNull.
            forgetErrorNotifyTv.setText(R.string.login_error_name_pw_validCode_not_null);
            forgetErrorNotifyTv.setVisibility(View.VISIBLE);

            forgetUserNameView.requestFocus();
        }
    }

    /**
     * Returns true only when both custom fields report isInputCorrect(), and then hides the error
     * text. Otherwise it shows the first error it finds (empty field, phone format, password
     * length), moves focus to that field and returns false.
     */
    private static boolean checkIsInpurtFormatCorrect(CustomEditTextView usernameInputView, CustomEditTextView passwordInputView, TextView errorTextView) {

        boolean inputCorrect = false;

        Log.d(TAG, "checkIsInpurtFormatCorrect");

        String userName = usernameInputView.getText().toString();
        String password = passwordInputView.getText().toString();

        if (usernameInputView.isInputCorrect() && passwordInputView.isInputCorrect()) {

            errorTextView.setVisibility(View.INVISIBLE);
            inputCorrect = true;
        } else {

            // Only reached when a field reports bad input; blank fields get the combined message
            // with focus on the user name.
            if (strNotNull(userName) && strNotNull(password)) {

                if (!userName.matches("[1][3-8]\\d{9}")) {

                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setText(R.string.login_error_name_format);

                    usernameInputView.requestFocus();
                } else {

                    // A 4-character password with a valid phone falls through without setting a
                    // message, because the result is decided by isInputCorrect() above.
                    if (!(password.length() == 4)) {

                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setText(R.string.login_error_pw_format);
                        passwordInputView.requestFocus();
                    }
                }
            } else {

                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(R.string.login_error_name_pw_not_null);

                usernameInputView.requestFocus();
            }
        }

        return inputCorrect;
    }

    /**
     * Returns an error text, or null when the password is exactly 4 characters: "" gives the
     * enter-password message, "123" gives the 4-digit message and "1234" gives null. A null
     * argument throws NullPointerException.
     */
    public static String passwordValidate(String pswText) {

        String errorMesg = null;

        if (pswText.length() <= 0) {

            errorMesg = "请输入密码";
        } else {

            int length = pswText.length();

            if (length != 4) {

                errorMesg = "请输入4位密码";
            }
        }

        return errorMesg;
    }

    /**
     * Returns an error text, or null for an 11-character string that starts with "1". It checks
     * only length and first character, so "1abcdefghij" passes here but fails the regex used by
     * the dialogs.
     */
    public static String usernameValidate(String userText) {

        String errorMesg = null;

        if (userText.length() <= 0) {

            errorMesg = "请输入手机号";
        } else {

            int length = userText.length();

            if (length != 11) {

                errorMesg = "请输入11位手机号";
            } else {

                String startsWord_1 = userText.substring(0, 1);

                if (!"1".equals(startsWord_1)) {

                    errorMesg = "请输入正确的手机号";
                }
            }
        }

        return errorMesg;
    }

    /**
     * Signs the user in locally after login, registration or password reset. It updates the
     * in-memory account and persists it, then sets the static token, user id, points and the
     * non-anonymous flag that checkUserIsLogin reads.
     */
    private static void saveUserInfoToAccount(Context context, String username, String password, String token, String userId, String availablePoints) {

        // An existing account object is reused and updated in place; a new one is created only
        // when none is set.
        AccountData accountData = AppContext.getInstance().getAccountData();

        if (accountData == null) {

            accountData = new AccountData();
        }

        accountData.setUserName(username);
        // Only the MD5 hex of the password is kept in the account, never the plain text.
        accountData.setPassword(generateMd5(password));
        accountData.setAutoLogin(true);

        AppContext.getInstance().setAccountData(accountData);
        // The account is stored through ConfigUtility before the session fields change, so the
        // saved account already holds the new user when AppContext.setAnon(false) marks the
        // session as signed in.
        ConfigUtility.saveCurrentUserAccount(context, accountData);

        AppContext.setsToken(token);
        AppContext.setsUserID(userId);
        AppContext.setAvailablePoints(availablePoints);
        AppContext.setAnon(false);
    }

    /**
     * Starts an endless hint animation on the view: it slides 10 pixels each way and fades between
     * 10% and 100% opacity, one second each way, in a repeating back-and-forth.
     */
    public static void startTipAnimation(View rightTip, boolean isHorzontal) {

        Animation translateAnim;

        if (isHorzontal) {    // 水平动画

            // Offsets are in pixels relative to the view's own position, from -10 to +10 along the
            // chosen axis.
            translateAnim = new TranslateAnimation(-10, 10, 0, 0);
        } else {   // 垂直动画

            translateAnim = new TranslateAnimation(0, 0, -10, 10);
        }
        translateAnim.setDuration(1000);
        // INFINITE with REVERSE plays forward, then backward, then forward again for as long as
        // the animation is attached.
        translateAnim.setRepeatCount(Animation.INFINITE);
        translateAnim.setRepeatMode(Animation.REVERSE);

        // 渐变
        AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
        alphaAnim.setDuration(1000);
        alphaAnim.setRepeatCount(Animation.INFINITE);
        alphaAnim.setRepeatMode(Animation.REVERSE);

        // true makes both child animations share the set's interpolator, so the slide and the fade
        // stay in step.
        AnimationSet animationSetet = new AnimationSet(true);
        animationSetet.addAnimation(translateAnim);
        animationSetet.addAnimation(alphaAnim);

        // setAnimation plus startNow starts it immediately instead of waiting for the next draw of
        // the view.
        rightTip.setAnimation(animationSetet);
        animationSetet.startNow();
    }

    /**
     * Signed in means a token is present and the session is not anonymous; the dialogs above test
     * the same condition inline.
     */
    public static boolean checkUserIsLogin() {

        return AppContext.getsToken() != null && !AppContext.isAnon();
    }

    /**
     * Shows the account's user name for a signed-in user and the anonymous label otherwise. It
     * assumes getAccountData() is set whenever checkUserIsLogin() is true.
     */
    public static void setUserName(Context context, TextView userNameView) {

        boolean isLogin = checkUserIsLogin();

        if (isLogin) {

            userNameView.setText(AppContext.getInstance().getAccountData().getUserName());
        } else {

            userNameView.setText(context.getResources().getString(R.string.person_user_name_anonymous));
        }
    }

    /**
     * Post-purchase prompt with cancel and "go to" buttons. Go to either opens the program list
     * for the purchased package or, for product ID "2", returns result 10002 to the activity that
     * opened the order screen. Both paths cast context to OrderActivity, so the dialog must be
     * opened from that activity.
     */
    public static void showOrderSuccessDialog(final Context context, final String productID) {

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_prompt_common_layout);

        LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);

        RelativeLayout cancelBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_cancel_btn);
        RelativeLayout gotoBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_confirm_btn);

        final TextView cancelCText = (TextView) dialog.findViewById(R.id.cancel_confirm_text);
        final TextView gotoText = (TextView) dialog.findViewById(R.id.confirm_goto_text);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        gotoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Product ID "2" is handled by finishing the order activity instead of opening a
                // list.
                if (!"2".equals(productID)) {

                    // The list screen receives the matching package's index plus one, so the first
                    // ID in AppContext.productPackageIDs opens list 1. When no ID matches, the
                    // dialog only closes.
                    for (int i=0; i<AppContext.productPackageIDs.length; i++) {

                        if (AppContext.productPackageIDs[i].equals(productID)) {    //匹配到id

                            ProgramListActivity.actionStart((OrderActivity)context, i + 1);
                            break;
                        }
                    }
                } else {

                    // An empty Intent is enough here: the caller only reads the result code 10002,
                    // and finish() sends it back.
                    Intent resultIntent = new Intent();

                    OrderActivity commonOrderActivity = (OrderActivity) context;
                    commonOrderActivity.setResult(10002, resultIntent);
                    commonOrderActivity.finish();
                }

            }
        });

        cancelBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    cancelCText.setTextColor(Color.BLACK);
                } else {
                    cancelCText.setTextColor(Color.WHITE);
                }
            }
        });

        gotoBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    gotoText.setTextColor(Color.BLACK);
                } else {
                    gotoText.setTextColor(Color.WHITE);
                }
            }
        });

        // Focus starts on go to, so pressing the centre key right away follows the purchase
        // instead of closing the prompt.
        gotoBtn.requestFocus();

        dialog.show();
    }
}
