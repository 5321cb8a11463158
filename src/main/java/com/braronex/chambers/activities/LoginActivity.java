/*
 * Runs the sign-in screen, which offers three ways in: email and password, Facebook, and Google.
 * Email login is checked on the device and then posted through Retrofit. The two social logins
 * first copy the account's email, names, id and type into the shared social_* fields, and then
 * SocialLogin sends those to the server. Depending on the server's status, SocialLogin stores the
 * returned user id, offers to connect an existing account through updateAccount, or registers the
 * user through SocialReg. Every successful path saves the user id in PrefManager and calls onback.
 * onback closes the screen only once isSkipped is true, and the back key is otherwise ignored. The
 * social_* fields and Account_user_id must be filled before the request methods that read them are
 * called.
 */
package com.braronex.chambers.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braronex.chambers.R;
import com.braronex.chambers.api.ApiClient;
import com.braronex.chambers.api.ApiInterface;
import com.braronex.chambers.models.items.LastBeaconItem;
import com.braronex.chambers.models.pojo.request.ForgotPwdRequest;
import com.braronex.chambers.models.pojo.request.NormalLoginRequest;
import com.braronex.chambers.models.pojo.request.SocialLoginRequestPojo;
import com.braronex.chambers.models.pojo.request.SocialRegRequestPojo;
import com.braronex.chambers.models.pojo.request.UpdateUserRequest;
import com.braronex.chambers.models.pojo.response.ForgotPwdResponse;
import com.braronex.chambers.models.pojo.response.NormalLoginResponse;
import com.braronex.chambers.models.pojo.response.SocialLoginResponsePojo;
import com.braronex.chambers.models.pojo.response.SocialRegResponsePojo;
import com.braronex.chambers.models.pojo.response.UpdateUserResponse;
import com.braronex.chambers.tools.ConnectionDetector;
import com.braronex.chambers.tools.CustomProgressDialog;
import com.braronex.chambers.tools.ImageLoader_logos;
import com.braronex.chambers.tools.Imageloader_Refreshicon;
import com.braronex.chambers.tools.PrefManager;
import com.braronex.chambers.tools.SingleTonMethods;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own OnConnectionFailedListener because enableAutoManage in onCreate needs a
 * listener to report Google client connection failures to.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
	Button login_button;
	LoginButton fbLoginButton;
	EditText username_edittext, password_edittext;
	/**
	 * Filled either by the Facebook Graph callback or by handleSignInResult, then read by
	 * SocialLogin, SocialReg and updateAccount; company_id is fixed at "1" in onCreate.
	 */
	String social_type, social_id, company_id, social_email, social_image, social_gender;
	/**
	 * Set only by the "user exist" branch of SocialLogin, and sent by updateAccount as the account
	 * to link the social identity to.
	 */
	String Account_user_id;
	TextView forgotpassword_textview, googletextview, facebooktextview, fbacct_text, gacct_text,
			socialnetwork_signin, skip_text, or_textview, newuser_textview;
	RelativeLayout footer_layout;
	/**
	 * dialogg holds the connect-account prompt. dialogg_forgot is reassigned by both the
	 * forgot-password dialog and the first-name prompt, so forgotPassword's callbacks dismiss
	 * whichever of the two was created last.
	 */
	Dialog dialogg, dialogg_forgot;
	SharedPreferences decadeSel_pref, genreSel_pref;
	ConnectionDetector cd;
	/**
	 * Overwritten by a fresh ConnectionDetector check right before each network action, so it
	 * reflects only the latest check.
	 */
	Boolean isInternetPresent = false;
	CustomProgressDialog customeProgressDialog;
	GoogleApiClient mGoogleApiClient;
	String forgotpassword_emailid;
	BluetoothAdapter mBluetoothAdapter;
	Context mContext = this;
	ScrollView login_scrollview;
	String socail_fName, socail_lName;
	CallbackManager callbackManager;
	/**
	 * Gates onback: the screen can close only when this is true. It is loaded from PrefManager in
	 * onCreate and set by skip, by a successful login, or by a finished sign-up.
	 */
	Boolean isSkipped = false;
	PrefManager prefManager;
	SingleTonMethods singleTonMethods;
	/**
	 * Device registration id read from PrefManager in onCreate and sent with every login,
	 * registration and update request.
	 */
	String reg_id = "";
	LinearLayout facebookLoginButton, googleLoginButton;
	/**
	 * Request code for the Google sign-in intent; onActivityResult uses it to tell that result
	 * apart from results meant for the Facebook SDK.
	 */
	int RC_SIGN_IN = 10;
	String fbAppId;
	static private final String SCOPE =
			"oauth2:https://www.googleapis.com/auth/userinfo.profile";
	ImageLoader_logos imageLoader;
	Imageloader_Refreshicon roundedimageloader;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Facebook SDK is initialized before setContentView inflates the layout that contains
		// the Facebook LoginButton, and before the CallbackManager is created.
		FacebookSdk.sdkInitialize(mContext);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		prefManager = new PrefManager(mContext);
		singleTonMethods = new SingleTonMethods(mContext);
		fbAppId = getString(R.string.fb_app_id);
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.login_page);
		// Installs a thread policy that permits all operations, so StrictMode reports nothing for
		// disk or network work done on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Fixed company id sent with the social login and social registration requests.
		company_id = "1";
		login_button = (Button) findViewById(R.id.login_button);
		username_edittext = (EditText) findViewById(R.id.username_edittext);
		password_edittext = (EditText) findViewById(R.id.password_edittext);

		forgotpassword_textview = (TextView) findViewById(R.id.forgotpassword_textview);
		googletextview = (TextView) findViewById(R.id.googletextview);
		socialnetwork_signin = (TextView) findViewById(R.id.socialnetwork_signin);
		or_textview = (TextView) findViewById(R.id.or_textview);
		gacct_text = (TextView) findViewById(R.id.gacct_text);
		facebooktextview = (TextView) findViewById(R.id.facebooktextview);
		fbacct_text = (TextView) findViewById(R.id.fbacct_text);
		newuser_textview = (TextView) findViewById(R.id.newuser_textview);
		footer_layout = (RelativeLayout) findViewById(R.id.footer_layout);
		skip_text = (TextView) findViewById(R.id.skip_text);
		facebookLoginButton = (LinearLayout) findViewById(R.id.fb_btn);

		googleLoginButton = (LinearLayout) findViewById(R.id.google_btn);

		login_scrollview = (ScrollView) findViewById(R.id.login_scrollview);
		fbLoginButton = (LoginButton) findViewById(R.id.facebook_button);
		imageLoader = new ImageLoader_logos(getApplicationContext());
		roundedimageloader = new Imageloader_Refreshicon(getApplicationContext());
		// Without the "email" permission the Graph response carries no email, and the Facebook
		// callback then rejects the login.
		fbLoginButton.setReadPermissions("email", "public_profile");

		username_edittext.setHintTextColor(getResources().getColor(
				R.color.textcolor));
		password_edittext.setHintTextColor(getResources().getColor(
				R.color.textcolor));
		// Restores whether the user skipped login earlier, so onback can close the screen at once
		// if they did.
		isSkipped = prefManager.isSkipped();
		reg_id = prefManager.getDeviceRegId();
		// Resets the stored last beacon to a blank item each time the login screen is created.
		prefManager.setLastBeacon(new LastBeaconItem("", "0", "0", "", ""));
		// Empties the stored "notify" value in campaign_pref; commit writes it synchronously
		// before moving on.
		SharedPreferences notifsetting = getSharedPreferences("campaign_pref", Context.MODE_PRIVATE);
		Editor notifEditor = notifsetting.edit();
		notifEditor.putString("notify", "");
		notifEditor.commit();
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/PoppinsRegular.ttf");
		username_edittext.setTypeface(typeface);
		password_edittext.setTypeface(typeface);
		socialnetwork_signin.setTypeface(typeface);
		login_button.setTypeface(typeface);
		or_textview.setTypeface(typeface);
		googletextview.setTypeface(typeface);
		forgotpassword_textview.setTypeface(typeface);
		gacct_text.setTypeface(typeface);
		facebooktextview.setTypeface(typeface);
		fbacct_text.setTypeface(typeface);
		skip_text.setTypeface(typeface, Typeface.BOLD);
		newuser_textview.setTypeface(typeface);
		// Clear the selected categories
		decadeSel_pref = getSharedPreferences("decadeSel_pref", Context.MODE_PRIVATE);
		Editor decadeSel_edit = decadeSel_pref.edit();
		decadeSel_edit.putString("decadeValue", "");
		decadeSel_edit.commit();
		genreSel_pref = getSharedPreferences("genreSel_pref", Context.MODE_PRIVATE);
		Editor genreSel_edit = genreSel_pref.edit();
		genreSel_edit.putString("genreValue", "");
		genreSel_edit.commit();
		// One progress dialog is shared by every request: each request method shows it and its
		// callbacks dismiss it.
		customeProgressDialog = new CustomProgressDialog(mContext);

        // Skip records the choice both in preferences and in the field, so onback, which reads
        // only the field, finishes the screen.
        skip_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isSkipped) {
                    prefManager.setSkipped(true);
                    isSkipped = true;
                }
                onback();
            }
        });

		// Posting the scroll defers it until after layout, when the ScrollView has a size; running
		// it directly in onCreate would scroll a view that has not been measured yet.
		login_scrollview.post(new Runnable() {
			public void run() {
				login_scrollview.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		// On success, a Graph "me" request fetches the profile, and onCompleted turns it into the
		// social_* fields. Cancel and error do nothing, so the user just stays on this screen.
		fbLoginButton.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
                                                            GraphResponse response) {
										JSONObject jsonObject;
										String id;
										String email = "";
										String[] nameParts;
										String firstname = "";
										String lastname = "";
										try {
											// Reads the JSON from the GraphResponse rather than
											// the object parameter. If "id" or "name" is missing,
											// getString throws, and the outer catch logs out and
											// shows loginFailed.
											jsonObject = response.getJSONObject();
											id = jsonObject.getString("id");
											if (jsonObject.has("email"))
												email = jsonObject
														.getString("email");
											String fullName = jsonObject
													.getString("name");
											// The first word becomes the first name and the
											// remaining words, rejoined with single spaces, become
											// the last name. For example, "Ana Maria Lopez" gives
											// "Ana" and "Maria Lopez", while "Ana" gives "Ana" and
											// an empty last name.
											nameParts = fullName.split(" ");
											firstname = nameParts[0];
											for (int i = 1; i < nameParts.length; i++) {
												lastname += (i > 1 ? " " : "") + nameParts[i];
											}
											// An email is required. Without one, Facebook is
											// logged out and a failure alert is shown, with no
											// server request.
											if (email != null && !email.equals("")) {
												socail_fName = firstname;
												socail_lName = lastname;
												social_gender = "";
												social_id = id;
												social_type = "facebook";
												social_image = "";
												social_email = email;

												// An empty first name (for example from an empty
												// name string, which splits to [""]) opens a prompt
												// that starts SocialLogin once a name is entered.
												// Otherwise SocialLogin starts at once.
												if (socail_fName == null || socail_fName.equals("")) {
													socialLoginFirstName();
												} else
													SocialLogin();
												// The Facebook session is ended right after handing
												// off. The copied fields, not the session, carry the
												// identity into the server request.
												try {
													LoginManager.getInstance().logOut();
												} catch (Exception e) {
												}
											} else {
												try {
													LoginManager.getInstance()
															.logOut();
												} catch (Exception e) {
												}
												singleTonMethods.alert(getString(R.string.loginFailed), true);
											}
										} catch (Exception e) {
											try {
												LoginManager.getInstance()
														.logOut();
											} catch (Exception e1) {
											}
											singleTonMethods.alert(getString(R.string.loginFailed), true);
										}
									}

								});
						Bundle parameters = new Bundle();
						// Asks the Graph API for these profile fields; only id, name and email are
						// read in onCompleted.
						parameters.putString("fields",
								"id,name,email,gender,birthday");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException exception) {

					}
				});

		// The custom Facebook button checks connectivity and then forwards the click to the SDK
		// LoginButton, whose registered callback handles the result.
		facebookLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					fbLoginButton.performClick();
				} else {
					singleTonMethods
							.alert(getString(R.string.noInternetConnection), true);
				}
			}
		});

		// Builds a fresh forgot-password dialog on every tap and keeps it in dialogg_forgot, so
		// forgotPassword's callbacks can dismiss it once the server answers.
		forgotpassword_textview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialogg_forgot = new Dialog(mContext);
				dialogg_forgot.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogg_forgot.setCancelable(true);
				dialogg_forgot.setCanceledOnTouchOutside(false);

				dialogg_forgot.setContentView(R.layout.forgotpassword_dialog);

				TextView enteremailtextview = (TextView) dialogg_forgot
						.findViewById(R.id.enteremailtextview);

				final EditText enteremailedittext = (EditText) dialogg_forgot
						.findViewById(R.id.enteremailedittext);
				enteremailedittext.setHintTextColor(getResources().getColor(
						R.color.black));
				TextView sendemailbutton = (TextView) dialogg_forgot
						.findViewById(R.id.sendemailbutton);

				TextView cancelbtnf = (TextView) dialogg_forgot
						.findViewById(R.id.cancelbtnf);

				Typeface typeface = Typeface.createFromAsset(getAssets(),
						"fonts/PoppinsRegular.ttf");
				enteremailtextview.setTypeface(typeface);
				enteremailedittext.setTypeface(typeface);

				sendemailbutton.setTypeface(typeface);

				cancelbtnf.setTypeface(typeface);

				// Tints the field's background drawable black in place. Below Lollipop the
				// drawable is set back on the view so the filtered version is shown.
				Drawable drawable = enteremailedittext.getBackground();
				drawable.setColorFilter(getResources().getColor(R.color.black),
						PorterDuff.Mode.SRC_ATOP);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

					enteremailedittext.setBackground(drawable);
				}

				dialogg_forgot.show();

				// Only the key-down of Enter submits, and returning true consumes it. Returning
				// false for other keys lets normal typing continue, and the Enter key-up is not
				// handled.
				enteremailedittext.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int arg0, KeyEvent arg1) {
						if ((arg1.getAction() == KeyEvent.ACTION_DOWN)
								&& (arg0 == KeyEvent.KEYCODE_ENTER)) {

							cd = new ConnectionDetector(getApplicationContext());
							isInternetPresent = cd.isConnectingToInternet();
							if (isInternetPresent) {
								checkForgotPassword(enteremailedittext);
							} else {
								singleTonMethods
										.alert(getString(R.string.noInternetConnection), true);
							}
							return true;
						}
						return false;
					}
				});

				sendemailbutton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						cd = new ConnectionDetector(getApplicationContext());
						isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							checkForgotPassword(enteremailedittext);
						} else {
							singleTonMethods
									.alert(getString(R.string.noInternetConnection), true);
						}
					}

				});

				// Hides the soft keyboard before dismissing, so it does not stay open over the
				// login screen; any exception there is ignored.
				cancelbtnf.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									enteremailedittext.getWindowToken(), 0);
							dialogg_forgot.dismiss();
						} catch (Exception E) {

						}
					}
				});

			}
		});

		// Opens SignUpActivity and sets issignup so that onStop clears the entered credentials;
		// onResume later closes this screen if sign-up saved a user id.
		footer_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				issignup = true;
				Intent intent = new Intent(mContext, SignUpActivity.class);
				startActivity(intent);
			}
		});

		// Shows the cursor once the field is tapped.
		username_edittext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				username_edittext.setCursorVisible(true);
			}
		});

		login_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				checkNormalLogin();

			}
		});

		// Google sign-in starts only after a connectivity check; the offline alert here passes
		// false, unlike the Facebook button's true.
		googleLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					signIn();
				} else {
					singleTonMethods
							.alert(getString(R.string.noInternetConnection), false);
				}

			}
		});

		// Requests the default sign-in plus email and two extra scopes; handleSignInResult refuses
		// accounts with no email.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
				.requestScopes(new Scope("https://www.googleapis.com/auth/plus.me")).requestEmail().build();

		// enableAutoManage connects and disconnects the client along with this activity's
		// lifecycle and sends failures to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this,
						this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
	}

	/**
	 * Reuses the forgot-password layout, relabelled, to ask for a name when the social account
	 * gave no first name. A trimmed non-empty entry becomes socail_fName and starts SocialLogin.
	 * Blank input leaves the dialog open, and Cancel abandons the login without any request.
	 */
	public void socialLoginFirstName() {
		dialogg_forgot = new Dialog(mContext);
		dialogg_forgot.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogg_forgot.setCancelable(true);
		dialogg_forgot.setCanceledOnTouchOutside(false);

		dialogg_forgot.setContentView(R.layout.forgotpassword_dialog);

		TextView enteremailtextview = (TextView) dialogg_forgot
				.findViewById(R.id.enteremailtextview);

		final EditText enteremailedittext = (EditText) dialogg_forgot
				.findViewById(R.id.enteremailedittext);
		enteremailedittext.setHintTextColor(getResources().getColor(
				R.color.black));
		TextView sendemailbutton = (TextView) dialogg_forgot
				.findViewById(R.id.sendemailbutton);

		TextView cancelbtnf = (TextView) dialogg_forgot
				.findViewById(R.id.cancelbtnf);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/PoppinsRegular.ttf");
		enteremailtextview.setTypeface(typeface);
		enteremailedittext.setTypeface(typeface);

		sendemailbutton.setTypeface(typeface);

		cancelbtnf.setTypeface(typeface);

		enteremailtextview.setText("User Details");
		sendemailbutton.setText("Ok");
		enteremailedittext.setHint("Please enter username");
		Drawable drawable = enteremailedittext.getBackground();
		drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

			enteremailedittext.setBackground(drawable);
		}

		dialogg_forgot.show();

		enteremailedittext.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int arg0, KeyEvent arg1) {
				if ((arg1.getAction() == KeyEvent.ACTION_DOWN)
						&& (arg0 == KeyEvent.KEYCODE_ENTER)) {

					// Input is trimmed, so an entry of only spaces counts as empty and does not
					// submit.
					String username = enteremailedittext.getText().toString().trim();
					if (!username.equals("")) {
						dialogg_forgot.dismiss();
						socail_fName = username;
						SocialLogin();
					}
					return true;
				}
				return false;
			}
		});

		sendemailbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String username = enteremailedittext.getText().toString().trim();
				if (!username.equals("")) {
					dialogg_forgot.dismiss();
					socail_fName = username;
					SocialLogin();
				}
			}

		});

		cancelbtnf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							enteremailedittext.getWindowToken(), 0);
					dialogg_forgot.dismiss();
				} catch (Exception e) {

				}
			}
		});


	}

	/**
	 * Checks for emptiness, then email format, then connectivity, and calls forgotPassword with
	 * the trimmed address. The emptiness check uses the untrimmed text, so "   " passes it, fails
	 * the pattern and gets the enterValidEmail alert.
	 */
	private void checkForgotPassword(EditText enteremailedittext) {
		if (!enteremailedittext.getText().toString().equals("")) {
			boolean isValidEmail = Pattern.compile(".+@.+\\.[a-z]+", Pattern.CASE_INSENSITIVE)
					.matcher(enteremailedittext.getText().toString().trim())
					.matches();
			if (isValidEmail) {
				forgotpassword_emailid = enteremailedittext.getText()
						.toString().trim();
				cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {

					forgotPassword(forgotpassword_emailid);
				} else {
					singleTonMethods
							.alert(getString(R.string.noInternetConnection), false);
				}
			} else {
				singleTonMethods
						.alert(getString(R.string.enterValidEmail), true);
			}

		} else {
			singleTonMethods.alert(getString(R.string.enterEmail), true);
		}
	}

	/**
	 * Checks run in order: email present, email format, password present, connectivity. Only when
	 * all pass does normalLogin receive the trimmed email and password; each failed step shows its
	 * own alert and stops.
	 */
	private void checkNormalLogin() {
		if (!username_edittext.getText().toString().equals("")) {
			boolean isValidEmail = Pattern.compile(".+@.+\\.[a-z]+", Pattern.CASE_INSENSITIVE)
					.matcher(username_edittext.getText().toString().trim())
					.matches();
			if (isValidEmail) {
				if (!password_edittext.getText().toString().equals("")) {

					cd = new ConnectionDetector(getApplicationContext());
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						normalLogin(username_edittext.getText().toString().trim(),
								password_edittext.getText().toString().trim());
					} else {
						singleTonMethods
								.alert(getString(R.string.noInternetConnection),
										false);
					}
				} else {
					singleTonMethods
							.alert(getString(R.string.enterPassword), true);
				}

			} else {
				singleTonMethods
						.alert(getString(R.string.enterValidEmail), true);
			}
		} else {
			singleTonMethods
					.alert(getString(R.string.enterEmail), true);
		}
	}


	/**
	 * Dismissing a dialog that is already showing before showing it again keeps one spinner on
	 * screen; onActivityResult dismisses it when the chooser returns.
	 */
	private void signIn() {
		if (customeProgressDialog.isShowing()) {
			customeProgressDialog.dismiss();
		}
		customeProgressDialog.show();
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * Every result dismisses the progress dialog and is passed to the Facebook CallbackManager,
	 * which is how the LoginButton's registered callback receives its result. Only RC_SIGN_IN
	 * results are then read as Google sign-in.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		customeProgressDialog.dismiss();
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			// A cancelled or failed Google chooser reports no success and gets the
			// googleLoginFailed alert.
			if (result.isSuccess()) {
				handleSignInResult(result);
			} else {
				singleTonMethods
						.alert(getString(R.string.googleLoginFailed), true);
			}
		}
	}

	/**
	 * Copies the Google account into the shared social_* fields that SocialLogin reads.
	 * String.valueOf turns a missing photo URI into the text "null".
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			social_email = acct.getEmail();
			socail_lName = acct.getFamilyName();
			socail_fName = acct.getGivenName();
			Uri profilePicUri = acct.getPhotoUrl();
			social_type = "google";
			social_id = acct.getId();
			social_image = String.valueOf(profilePicUri);
			social_gender = "";
			// As with Facebook, an email is required. An empty given name routes through the name
			// prompt before SocialLogin.
			if (social_email != null && !social_email.equals("")) {
				if (socail_fName == null || socail_fName.equals("")) {
					socialLoginFirstName();
				} else
					SocialLogin();
				// Signs out of Google right after the request has started; the copied fields
				// already hold everything SocialLogin needs.
				signOut();
			} else {
				singleTonMethods
						.alert(getString(R.string.loginFailed), true);
			}

		} else {
			singleTonMethods
					.alert(getString(R.string.loginFailed), true);
		}
	}

	private void signOut() {
		// Sign-out completes asynchronously and its status is ignored.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {

					}
				});
	}

	/**
	 * Returning from SignUpActivity with the sign-up flag set and a saved user id means
	 * registration succeeded, so the screen marks itself skipped and closes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Boolean isSignUp = prefManager.isSignUp();
		String user_id = prefManager.getUserId();
		if (isSignUp && !user_id.equals("")) {
			isSkipped = true;
			onback();
		}
	}

	/**
	 * Set when SignUpActivity is opened and cleared in onStop, so the fields are wiped only on the
	 * way into sign-up.
	 */
	Boolean issignup = false;

	@Override
	protected void onStop() {
		super.onStop();
		// Clears typed credentials once the sign-up screen has covered this one, so they are gone
		// when the user returns.
		if (issignup) {
			username_edittext.setText("");
			password_edittext.setText("");
			issignup = false;
		}
	}

	// The back key is ignored; the screen is left only through onback()
	@Override
	public void onBackPressed() {
	}


	/**
	 * Calls the superclass back handling directly, bypassing the empty override above, so the
	 * activity finishes only when isSkipped is true.
	 */
	private void onback() {
		if (isSkipped) {
			super.onBackPressed();
		}
	}

	/**
	 * Posts the email, password and reg_id. On a "success" status it stores the user id with reg
	 * type "normal" and closes the screen. Retrofit on Android runs these callbacks on the main
	 * thread, so the UI calls here are made from the UI thread.
	 */
	private void normalLogin(String username, String password) {
		customeProgressDialog.show();
		ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
		Call<NormalLoginResponse> call = service
				.normalLogin(new NormalLoginRequest(username, password, reg_id));
		call.enqueue(new Callback<NormalLoginResponse>() {
			@Override
			public void onResponse(Call<NormalLoginResponse> call,
                                   Response<NormalLoginResponse> response) {
				if (response.code() == 200) {
					NormalLoginResponse normalLoginResponse = response.body();
					if (normalLoginResponse != null) {
						String status = normalLoginResponse.getStatus();
						if (status.equals("success")) {
							String user_id = normalLoginResponse.getUser_id();
							prefManager.setUserId(user_id);
							prefManager.setRegType("normal");
							// When skip is not already recorded in preferences, the field is set
							// first so that onback finishes the screen.
							if (prefManager.isSkipped()) {
								onback();

							} else {
								isSkipped = true;
								onback();
							}
						} else {
							singleTonMethods.alert(
									getString(R.string.loginFailed),
									true);
						}
					}
				} else if (response.code() == 0) {
					singleTonMethods.alert(
							getString(R.string.noInternetConnection),
							true);
				} else {
					singleTonMethods.alert(
							getString(R.string.serverError),
							true);
				}
				customeProgressDialog.dismiss();
			}

			@Override
			public void onFailure(Call<NormalLoginResponse> call, Throwable t) {
				Log.e("LoginActivity", t.toString());
				customeProgressDialog.dismiss();
				singleTonMethods.requestFailed();
			}
		});

	}

	/**
	 * Sends the email to the password-reset endpoint and maps each known status to its own alert.
	 * The "fail" message is formatted with the app name. Any non-null 200 body closes the dialog,
	 * even when the status is unknown and shows no alert, while a non-200 response leaves it open
	 * for another try.
	 */
	private void forgotPassword(String email) {
		customeProgressDialog.show();
		ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
		Call<ForgotPwdResponse> call = service
				.forgotPassword(new ForgotPwdRequest(email));
		call.enqueue(new Callback<ForgotPwdResponse>() {
			@Override
			public void onResponse(Call<ForgotPwdResponse> call,
                                   Response<ForgotPwdResponse> response) {
				if (response.code() == 200) {
					ForgotPwdResponse forgotPwdResponse = response.body();
					if (forgotPwdResponse != null) {
						String status = forgotPwdResponse.getStatus();
						dialogg_forgot.dismiss();
						if (status.equals("success")) {
							singleTonMethods.alert(getString(R.string.emailSentSuccess),
									true);
						} else if (status.equals("fail")) {
							String appName = getString(R.string.app_name);
							singleTonMethods
									.alert(getString(R.string.cantRecognizeEmail,
                                            appName),
                                            true);
                        } else if (status.equals("pending")) {
                            singleTonMethods.alert(getString(R.string.userAlreadyRegistered),
                                true);
                        } else if (status.equals("both")) {
                            singleTonMethods
                                .alert(getString(R.string.forgotpwd_both),
                                    false);
                        } else if (status.equals("facebook")) {
                            singleTonMethods
                                .alert(getString(R.string.forgotpwd_fb),
                                    false);
                        } else if (status.equals("gmail")) {
                            singleTonMethods
                                .alert(getString(R.string.forgotpwd_google),
                                    false);
                        }
                    }
                } else if (response.code() == 0) {
					singleTonMethods.alert(
							getString(R.string.noInternetConnection),
                                true);
                } else {
                    singleTonMethods.alert(
                            getString(R.string.serverError),
                            true);
                }
                customeProgressDialog.dismiss();
            }

			@Override
			public void onFailure(Call<ForgotPwdResponse> call, Throwable t) {
				// A failed request also closes the dialog in dialogg_forgot, unlike a non-200
				// response.
				dialogg_forgot.dismiss();
                Log.e("LoginActivity", t.toString());
                customeProgressDialog.dismiss();
                singleTonMethods.requestFailed();
            }
		});

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * Links the social id and type to the existing account in Account_user_id, which the "user
     * exist" branch of SocialLogin sets before calling this. A status of "update success" in any
     * letter case stores the returned user id and closes the screen; reg_type is not changed here.
     */
    private void updateAccount() {
		customeProgressDialog.show();
		ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
		Call<UpdateUserResponse> call = service
				.updateUserAccount(new UpdateUserRequest(Account_user_id, "social", "", social_gender, reg_id, "", social_id, social_type, "", ""));
		call.enqueue(new Callback<UpdateUserResponse>() {
			@Override
			public void onResponse(Call<UpdateUserResponse> call,
                                   Response<UpdateUserResponse> response) {
				if (response.code() == 200) {
					UpdateUserResponse updateUserResponse = response.body();
					if (updateUserResponse != null) {
						String status = updateUserResponse.getStatus();
						if (status.toLowerCase().equals("update success")) {
							String user_id = updateUserResponse.getUser_id();
							prefManager.setUserId(user_id);
							if (prefManager.isSkipped()) {
								onback();

							} else {
								isSkipped = true;
								onback();
							}
						} else {
							singleTonMethods.alert(getString(R.string.loginFailed), true);
						}
					}
				} else {
					singleTonMethods.requestFailed();
				}
				customeProgressDialog.dismiss();
			}

			@Override
			public void onFailure(Call<UpdateUserResponse> call, Throwable t) {
				Log.e("LoginActivity", t.toString());
				customeProgressDialog.dismiss();
				singleTonMethods.requestFailed();
			}
		});

	}


	/**
	 * Registers a new account from the social_* fields. SocialLogin calls it when the server
	 * reports "socialfail" for a non-empty email. On success it stores user_id and reg_type and
	 * closes the screen. Every failure branch logs out of Facebook for Facebook users before
	 * alerting. The outer catch swallows any exception thrown while building or enqueuing the
	 * request.
	 */
	public void SocialReg() {
		try {
			customeProgressDialog.show();
			ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
			Call<SocialRegResponsePojo> call = service
					.socialreg(new SocialRegRequestPojo("user_registration", company_id, socail_fName, socail_lName, social_email, "", "social", "", "", social_type, social_id, "", "", reg_id, "android"));
			call.enqueue(new Callback<SocialRegResponsePojo>() {

				@Override
				public void onResponse(Call<SocialRegResponsePojo> call,
                                       Response<SocialRegResponsePojo> response) {
					if (response.code() == 200) {
						SocialRegResponsePojo socialRegResponsePojo = response.body();
						// The spinner is dismissed as soon as a 200 arrives, before the body is
						// examined.
						customeProgressDialog.dismiss();
						if (socialRegResponsePojo != null) {
							if (socialRegResponsePojo.getStatus().toLowerCase().equals("success")) {
								String userid = socialRegResponsePojo.getUser_id();
								prefManager.setString("user_id", userid);
								prefManager.setString("reg_type",
                                        social_type);
								// user_id is written a second time, and the boolean that setString
								// returns decides between closing the screen and showing the
								// registration-failed alert.
								if (prefManager.setString("user_id", userid)) {
									if (prefManager.isSkipped()) {
										onback();

									} else {
										isSkipped = true;
										onback();
									}
									try {
										if (social_type.equals("facebook")) {
											LoginManager.getInstance().logOut();
										}
									} catch (Exception e) {
										Log.d("Exc", e.toString());
									}
								} else {
									try {
										if (social_type.equals("facebook")) {
											LoginManager.getInstance().logOut();
										}
									} catch (Exception e) {
										Log.d("Exc", e.toString());
									}
									singleTonMethods.alert(
											getString(R.string.socailRegistrationFailed),
                                            true);
                                }

							} else {
								try {
									if (social_type.equals("facebook")) {
										LoginManager.getInstance().logOut();
									}
								} catch (Exception e) {
									Log.d("Exc", e.toString());
								}
								singleTonMethods
										.alert(getString(R.string.socailRegistrationFailed),
                                                true);
                            }

                        } else {
                            try {
                                if (social_type.equals("facebook")) {
                                    LoginManager.getInstance().logOut();
                                }
                            } catch (Exception e) {
                                Log.d("Exc", e.toString());
                            }
                            singleTonMethods
                                    .alert(getString(R.string.socailRegistrationFailed),
                                            true);
                        }
                    } else if (response.code() == 0) {
                        try {
                            if (social_type.equals("facebook")) {
                                LoginManager.getInstance().logOut();
                            }
                        } catch (Exception e) {
                            Log.d("Exc", e.toString());
                        }
                        // Code 0 is read as lost connectivity, as in the other requests.
                        customeProgressDialog.dismiss();
                        singleTonMethods
                                .alert(getString(R.string.noInternetConnection),
                                        true);
                    } else {
                        try {
                            if (social_type.equals("facebook")) {
                                LoginManager.getInstance().logOut();
                            }
                        } catch (Exception e) {
                        }
                        customeProgressDialog.dismiss();
                        singleTonMethods
                                .alert(getString(R.string.serverError), true);
                    }
                }

                @Override
                public void onFailure(Call<SocialRegResponsePojo> call,
                                      Throwable t) {
                    // The dismiss and the alert share the try with the logout, so an exception
                    // thrown by the logout skips both and leaves the spinner showing.
                    try {

                        if (social_type.equals("facebook")) {
                            LoginManager.getInstance().logOut();
                        }
                        customeProgressDialog.dismiss();
                        singleTonMethods
                                .alert(getString(R.string.socailRegistrationFailed),
                                        true);
                    } catch (Exception e) {
                        Log.d("Exc", e.toString());
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Central step of both social logins: it sends the email and provider to the server and
     * branches on the lowercased status. "success" stores the id and closes the screen. "user
     * exist" offers to connect an existing account through updateAccount. "socialfail" registers
     * through SocialReg. Any other status shows a failure. Facebook is logged out on each end
     * state.
     */
    public void SocialLogin() {

        try {
            customeProgressDialog.show();
            ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
            Call<SocialLoginResponsePojo> call = service.sociallogin(new SocialLoginRequestPojo("social_login", social_email, social_type, company_id, reg_id, "android"));
            call.enqueue(new Callback<SocialLoginResponsePojo>() {
                @Override
                public void onResponse(Call<SocialLoginResponsePojo> call,
                                       Response<SocialLoginResponsePojo> response) {
                    if (response.code() == 200) {
                        SocialLoginResponsePojo socialLoginResponsePojo = response.body();
                        customeProgressDialog.dismiss();
                        if (socialLoginResponsePojo != null) {
                            // Lowercasing lets "Success" or "SOCIAL FAIL"-style casing still
                            // match; a null status would throw here and be swallowed by the outer
                            // catch.
                            String status = socialLoginResponsePojo.getStatus().toLowerCase();
                            if (status.equals("success")) {
                                String user_id = socialLoginResponsePojo.getUser_id().toString();
                                prefManager.setString("user_id", user_id);
                                prefManager.setString("reg_type", social_type);
                                // As in SocialReg, the second write's return value decides whether
                                // the screen closes or a failure alert appears.
                                if (prefManager.setString("user_id", user_id)) {
                                    try {
                                        if (prefManager.isSkipped()) {
                                            onback();
                                        } else {
                                            isSkipped = true;
                                            onback();
                                        }
                                        if (social_type.equals("facebook")) {
                                            LoginManager.getInstance().logOut();
                                        }
                                    } catch (Exception e) {
                                        Log.d("Exc", e.toString());
                                    }
                                } else {
                                    try {
                                        if (social_type.equals("facebook")) {
                                            LoginManager.getInstance().logOut();
                                        }
                                    } catch (Exception e) {
                                        Log.d("Exc", e.toString());
                                    }
                                    singleTonMethods.alert(
                                            getString(R.string.loginFailed),
                                            true);
                                }
                            } else if (status.equals("user exist")) {
                                // The email already belongs to an account. Its id is kept for
                                // updateAccount, and a confirmation dialog offers to link this
                                // social identity to it.
                                Account_user_id = socialLoginResponsePojo.getUser_id().toString();
                                dialogg = new Dialog(LoginActivity.this);
                                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogg.setCancelable(true);
                                dialogg.setCanceledOnTouchOutside(false);
                                dialogg.setContentView(R.layout.logout_dialog);

                                TextView confirm_text = (TextView) dialogg
                                        .findViewById(R.id.confirm_text);

                                Button nobutton = (Button) dialogg
                                        .findViewById(R.id.nobutton);
                                Button yesbutton = (Button) dialogg
                                        .findViewById(R.id.yesbutton);
                                confirm_text.setText("You have already registered with " + getResources().getString(R.string.app_name) + ", Do you want to connect with that account ?");
                                yesbutton.setText("Connect");
                                Typeface typeface = Typeface.createFromAsset(getAssets(),
                                        "fonts/PoppinsRegular.ttf");

                                confirm_text.setTypeface(typeface);
                                yesbutton.setTypeface(typeface);

                                nobutton.setTypeface(typeface);
                                dialogg.show();
                                // Connect logs out of Facebook and links the accounts; No only
                                // logs out, leaving the user on the login screen.
                                yesbutton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        dialogg.dismiss();
                                        if (social_type.equals("facebook"))
                                            LoginManager.getInstance().logOut();
                                        updateAccount();
                                    }
                                });

                                nobutton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        dialogg.dismiss();
                                        if (social_type.equals("facebook"))
                                            LoginManager.getInstance().logOut();
                                    }
                                });
                            } else if (status.equals("socialfail")) {
                                // Both entry paths already require a non-empty email, so when
                                // reached through them this branch goes to SocialReg; an empty
                                // email fails without registering.
                                if (social_email.equals("")) {
                                    try {
                                        if (social_type.equals("facebook")) {
                                            LoginManager.getInstance().logOut();
                                        }
                                        singleTonMethods.alert(
                                                getString(R.string.loginFailed),
                                                true);
                                    } catch (Exception e1) {
                                    }
                                } else {
                                    SocialReg();
                                }
                            } else {
                                // Statuses outside the three handled ones get a generic failure.
                                singleTonMethods.alert(getString(R.string.loginFailed), true);
                                if (social_type.equals("facebook")) {
                                    LoginManager.getInstance().logOut();
                                }
                            }
                        } else {
                            // A 200 with no body is treated as a failed login.
                            customeProgressDialog.dismiss();
                            if (social_type.equals("facebook"))
                                LoginManager.getInstance().logOut();
                            singleTonMethods.alert(
                                    getString(R.string.loginFailed), true);
                        }
                    } else if (response.code() == 0) {
                        customeProgressDialog.dismiss();
                        if (social_type.equals("facebook"))
                            LoginManager.getInstance().logOut();
                        singleTonMethods.alert(
                                getString(R.string.noInternetConnection),
                                true);
                    } else {
                        customeProgressDialog.dismiss();
                        if (social_type.equals("facebook"))
                            LoginManager.getInstance().logOut();
                        singleTonMethods.alert(
                                getString(R.string.serverError),
                                true);
                    }
                }

                @Override
                public void onFailure(Call<SocialLoginResponsePojo> call,
                                      Throwable t) {

                    // Transport failures show loginFailed rather than the no-connection or
                    // request-failed messages used elsewhere.
                    customeProgressDialog.dismiss();
                    if (social_type.equals("facebook"))
                        LoginManager.getInstance().logOut();
                    singleTonMethods.alert(getString(R.string.loginFailed), true);
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Required by the listener interface used with enableAutoManage; a connection failure is
     * ignored here, so the user sees no message for it.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}
