/*
 * Login screen that checks the user id and password fields, checks connectivity, then sends the
 * login request asynchronously through Retrofit. On a successful reply it stores a login flag, the
 * user id and the first location entry's state and district values in shared preferences. It then
 * opens MainActivity and finishes itself. The click handler sets field errors when a field is
 * blank, and text watchers replace them with an empty string as soon as the user types. A progress
 * dialog shown before the request is dismissed in both the response and failure callbacks.
 */
package com.example.pmagy_ng.login

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.pmagy_ng.APIClient.APIInterface
import com.example.pmagy_ng.R
import com.example.pmagy_ng.apputils.DetectConnection
import com.example.pmagy_ng.main_activities.MainActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.GsonBuilder
import com.landaren.landaren.apputils.AppConstants
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.util.concurrent.TimeUnit

class LoginActivity : AppCompatActivity() {

    private val TAG = LoginActivity::class.java.simpleName
    private lateinit var edt_userId: EditText
    private lateinit var edt_pass: EditText
    private lateinit var txtInput_userId: TextInputLayout
    private lateinit var txtInput_pass: TextInputLayout
    private lateinit var btn_login: Button
    /**
     * Returns TAG, the simple class name captured when the activity is created.
     */
    fun  getTAG():String{
        return TAG
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        edt_userId = findViewById(R.id.edt_userId)
        edt_pass = findViewById(R.id.edt_pass)
        txtInput_userId = findViewById(R.id.txtInput_userId)
        txtInput_pass = findViewById(R.id.txtInput_pass)
        btn_login = findViewById(R.id.btn_login)


        // Once the user id field holds at least one character, its error is replaced with an empty
        // string.
        edt_userId.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                if (charSequence.length > 0) {
                    txtInput_userId.setError("")
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // Same error reset as the user id watcher, for the password field.
        edt_pass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                if (charSequence.length > 0) {
                    txtInput_pass.setError("")
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // Fields are checked in order: user id first, then password, stopping at the first blank
        // one. Values are trimmed first, so an input of "   " becomes empty and shows "Enter
        // UserId...".
        btn_login.setOnClickListener { view ->


            hideKeyboard(view)
            val userId = edt_userId.getText().toString().trim()
            val password = edt_pass.getText().toString().trim()

            if (TextUtils.isEmpty(userId)) {
                txtInput_userId.setError("Enter UserId...")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(password)) {
                txtInput_pass.setError("Enter Password...")
                return@setOnClickListener
            }

            // Clears errors left from earlier attempts before the request is sent.
            txtInput_userId.setError("")
            txtInput_pass.setError("")

            login(userId, password)
        }
    }

    /**
     * Hides the soft keyboard using the window token of the clicked view, with no extra flags.
     */
    private fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun login(userId: String, password: String) {

        // When there is no connection, no request is built and only the no-internet alert appears.
        if (DetectConnection.checkInternetConnection(this)) {

            // Touches outside the dialog do not dismiss it. It stays up until onResponse or
            // onFailure dismisses it.
            val mRegProgress = ProgressDialog(this)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()

            try {
                // Lenient parsing lets Gson accept loosely formed JSON in the reply.
                val gson = GsonBuilder()
                    .setLenient()
                    .create()

                // Bodies are not logged: the login request carries the password
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

                // With 5-minute connect and read timeouts, a stalled server keeps the progress
                // dialog up for up to five minutes before onFailure runs.
                val okHttpClient = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(httpLoggingInterceptor)
                    .build()

                // A new OkHttp client and Retrofit instance are built for each login attempt.
                val retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build()

                val service = retrofit.create(APIInterface::class.java)
                val call = service.loginUser(userId, password)
                // enqueue runs the call in the background; Retrofit on Android delivers these
                // callbacks on the main thread, so the UI can be updated here.
                call.enqueue(object : Callback<LoginResponse> {
                    override fun onResponse(
                        call: Call<LoginResponse> ,
                        response: retrofit2.Response<LoginResponse>
                    ) {
                        mRegProgress.dismiss()
                        // Only HTTP 200 goes on to read the body. Any other code shows the retry
                        // toast. The !! throws if a 200 reply has no body.
                        if (response.code() == 200) {
                            if (response.body()!!.response.status) {
                                // A true status is expected to come with at least one data_result
                                // entry, because only index 0 is read below.
                                val dataResults = response.body()!!.response.dataResult


                                Toast.makeText(this@LoginActivity, "Login Successfully...", Toast.LENGTH_SHORT)
                                    .show()

                                // Each value is applied on its own. "1" under login_screen records
                                // that a login has succeeded, and the location values saved
                                // alongside it come from the first entry.
                                val pref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
                                val editor = pref.edit()
                                editor.putString(AppConstants.login_screen, "1").apply()
                                editor.putString(AppConstants.UserId, userId).apply()
                                editor.putString(AppConstants.State, dataResults[0].state).apply()
                                editor.putString(AppConstants.StateCode, dataResults[0].stateCode).apply()
                                editor.putString(AppConstants.District, dataResults[0].district).apply()
                                editor.putString(AppConstants.DistrictCode, dataResults[0].districtCode).apply()

                                // Finishing removes the login screen from the back stack, so
                                // pressing back in MainActivity does not return here.
                                val i = Intent(this@LoginActivity, MainActivity::class.java)
                                startActivity(i)
                                finish()


                            } else {
                                // A 200 reply with status false is treated as wrong credentials.
                                Toast.makeText(this@LoginActivity, "Invalid Login...", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this@LoginActivity, "Please try again later.", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }

                    // Called for network errors or a reply that cannot be converted. The message
                    // is logged and the user is asked to retry.
                    override fun onFailure(
                        call: Call<LoginResponse> ,
                        t: Throwable
                    ) {
                        Timber.i("onFailure: " + t.message)
                        mRegProgress.dismiss()
                        Toast.makeText(this@LoginActivity, "Please try again later.", Toast.LENGTH_SHORT).show()
                    }

                })
            } catch (e: Exception) {
                // Exceptions thrown while building the client or enqueueing the call are only
                // printed.
                e.printStackTrace()
            }

        } else {
            promptInternetConnect()
        }
    }

    /**
     * The user cannot cancel this alert; only its OK button closes it.
     */
    private fun promptInternetConnect() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert_no_intenet)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)

        builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }

        val alertDialog = builder.create()
        alertDialog.show()
    }
}
