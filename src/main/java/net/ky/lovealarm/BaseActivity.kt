/*
 * Gives the app's activities shared behaviour: portrait orientation, a white status bar with dark
 * icons, custom alert dialogs, album and camera launchers, phone number lookup, activity start
 * helpers and Picasso image loading. A caller that opens the drawer screen must assign
 * drawer_result before starting it with DRAWER_RESULT_CODE, because onActivityResult hands the
 * returned title to that callback. Camera capture keeps its target Uri in photoUri before
 * launching, so the Uri is still known when the result returns. Touches outside a focused EditText
 * hide the soft keyboard in subclasses that keep the default dispatchTouchEvent.
 */
package net.ky.lovealarm

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.normal.TedPermission
import com.squareup.picasso.Picasso

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

import net.ky.lovealarm.utils.Http

open class BaseActivity : AppCompatActivity() {
    /**
     * Must be set before a DRAWER_RESULT_CODE result arrives. Otherwise reading this lateinit
     * callback in onActivityResult throws.
     */
    lateinit var drawer_result : ((String) -> Unit)
    val DRAWER_RESULT_CODE = 998
    /**
     * Request codes for the album and camera launches. They are compared against requestCode in
     * onActivityResult, so each must differ from DRAWER_RESULT_CODE.
     */
    var PICK_FROM_ALBUM = 997
    var PICK_FROM_CAMERA = 996
    /**
     * Set just before the camera intent starts, so the output location outlives the launch.
     */
    private var photoUri : Uri? = null     //카메라


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set on every creation, so a subclass that calls super stays portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Reapplied on each resume, so a screen that changed the bar colour gets it back when
            // it returns to the front.
            window.statusBarColor = resources.getColor(R.color.white, null)
        }
        // Assigning the flag replaces any other system UI flags and leaves only dark status bar
        // icons.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun log(str : String){
        Log.d("====log====", str)
    }

    //alert, cancel
    fun alert_cancel (title : String, body : String, ok : (() -> Unit)) {

        // Passes an empty cancel lambda, so Cancel only closes the dialog.
        alert_cancel(title, body, getString(R.string.ok), getString(R.string.cancel), ok){}
    }

    fun alert_cancel (title : String, body : String, ok : (() -> Unit), cancel : (() -> Unit)) {

        alert_cancel(title, body, getString(R.string.ok), getString(R.string.cancel), ok, cancel)
    }

    fun alert_cancel (title : String, body : String, ok_text : String, cancel_text : String, ok : (() -> Unit), cancel : (() -> Unit)) {


        // Both buttons dismiss the dialog before running their callback, so a callback may open
        // another dialog at once.
        val dlg : Dialog = Dialog(this)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dlg.setContentView(R.layout.dialog_alert)
        dlg.findViewById<TextView>(R.id.tv_title).setText(title)
        dlg.findViewById<TextView>(R.id.tv_text).setText(body)
        dlg.findViewById<Button>(R.id.btn_cancel).text = cancel_text
        dlg.findViewById<Button>(R.id.btn_cancel).setOnClickListener(View.OnClickListener {
            dlg.dismiss()
            cancel()
        })

        dlg.findViewById<Button>(R.id.btn_ok).text = ok_text
        dlg.findViewById<Button>(R.id.btn_ok).setOnClickListener(View.OnClickListener {
            dlg.dismiss()
            ok()
        })

        // An empty title hides the title view instead of leaving a blank line.
        if(title.isEmpty()){
            dlg.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }

        // The back key and outside touches cannot close the dialog, so one of the callbacks always
        // decides the outcome.
        dlg.setCancelable(false)
        dlg.show()
    }

    //alert
    fun alert (title : String, body : String , ok : (() -> Unit)) {

        alert(title, body, getString(R.string.ok), ok)
    }

    fun alert (title : String, body : String, ok_text : String, ok : (() -> Unit)) {

        val dlg : Dialog = Dialog(this)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dlg.setContentView(R.layout.dialog_alert)
        dlg.findViewById<TextView>(R.id.tv_title).setText(title)
        dlg.findViewById<TextView>(R.id.tv_text).setText(body)
        // Hides Cancel and swaps the OK background to the single-button drawable, so the lone
        // button fills the rounded bottom.
        dlg.findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
        dlg.findViewById<Button>(R.id.btn_ok).text = ok_text
        dlg.findViewById<Button>(R.id.btn_ok).setOnClickListener(View.OnClickListener {
            dlg.dismiss()
            ok()
        })

        dlg.findViewById<Button>(R.id.btn_ok).background = getDrawable(R.drawable.back_rounded_background_8_border_alert_button_ok_only)

        if(title.isEmpty()){
            dlg.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }

        dlg.setCancelable(false)
        dlg.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == Activity.RESULT_OK && requestCode == DRAWER_RESULT_CODE) {
            val r = data?.getStringExtra("select_title")
            // The drawer screen must put a "select_title" extra in its result, or the !! throws.
            drawer_result(r!!)

        } else if (resultCode == Activity.RESULT_OK && requestCode == PICK_FROM_ALBUM && data != null) {
            data.data
        }

    }

    fun goToAlbum() {
        // Asks for storage and camera permission through TedPermission first. The picker opens
        // only when both are granted, and a refusal closes this activity.
        val permissionListener = object : PermissionListener {
            override fun onPermissionGranted() {

                val intent = Intent(Intent.ACTION_PICK)
                intent.type = MediaStore.Images.Media.CONTENT_TYPE

                // Lets the user pick more than one image in apps that honour this extra.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

                startActivityForResult(intent, PICK_FROM_ALBUM)
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                finish()
            }
        }

        TedPermission.create()
                .setPermissionListener(permissionListener)
                .setRationaleMessage("\uc0ac\uc9c4\ud30c\uc77c\uc744 \uc5c5\ub85c\ub4dc \ud558\uae30 \uc704\ud558\uc5ec \uad8c\ud55c\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check()
    }

    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // Builds the prefix TEST_ plus a yyyyMMdd_HHmmss timestamp and an underscore.
        // createTempFile then adds a unique number before ".jpg", so two shots in the same second
        // still get separate files.
        val imageFileName = "TEST_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        )
    }

    fun goToCamera() {

        val cameraIntent = Intent("android.media.action.IMAGE_CAPTURE")
        // Skips the launch when no camera app can handle the intent.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {

                photoFile = createImageFile()

            } catch (ex: IOException) {
                // Error occurred while creating the File
            }

            // If createImageFile threw, photoFile stays null and the camera is not started.
            if (photoFile != null) {

                // Uses packageName as the FileProvider authority, so the manifest provider must
                // declare that same authority.
                photoUri = FileProvider.getUriForFile(this, packageName, photoFile)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(cameraIntent, PICK_FROM_CAMERA)

            }
        }
    }

    fun getPhoneNumber() : String{

        val tMgr = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var mPhoneNumber = ""

        try {

            // Prefers the line number and falls back to the SIM serial. If both are null the
            // string stays empty.
            if(tMgr.line1Number != null){
                mPhoneNumber = tMgr.line1Number

            } else if (tMgr.simSerialNumber != null) {
                mPhoneNumber = tMgr.simSerialNumber
            }


        } catch (e : Exception){
            e.printStackTrace()

            val r = Random()
            // A read that throws, for example without phone permission, gives "010-" plus four
            // random digits plus "-0000", such as "010-4821-0000".
            mPhoneNumber = "010-" + r.nextInt(10) + r.nextInt(10) + r.nextInt(10) + r.nextInt(10) + "-0000"
        }

        if (mPhoneNumber.startsWith("+82")) {
            // Turns the +82 country prefix into a leading 0, so "+821012345678" becomes
            // "01012345678" before formatting.
            mPhoneNumber = mPhoneNumber.replace("+82", "0")
        }

        mPhoneNumber = PhoneNumberUtils.formatNumber(mPhoneNumber)
        return mPhoneNumber
    }

    fun startActivity(c : Class<*>) {

        startActivity(Intent(this, c))
    }

    fun startActivityClear(c : Class<*>) {
        val intent = Intent(this, c)

        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so the target
        // becomes the only screen and Back leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        startActivity(intent)
    }

    fun setImage(url : String, iv : ImageView){

        if(url.length > 0){
            // Relative paths get Http.rootUrl in front: "/img/a.png" loads from rootUrl +
            // "/img/a.png". An empty url loads nothing and leaves the view unchanged.
            if(url.startsWith("http")){
                Picasso.with(this)
                    .load(url)
                    .fit().centerInside().into(iv)

                log("setImage : " + url)
            }else{
                Picasso.with(this)
                    .load(Http.rootUrl + url)
                    .fit().centerInside().into(iv)

                log("setImage : " + Http.rootUrl + url)
            }


        }
    }

    /**
     * Unlike the ImageView overload, this one adds no Http.rootUrl prefix, so url must already be
     * absolute.
     */
    fun setImage(url : String, iv : ImageButton){

        if(url.length > 0){
            Picasso.with(this)
                .load(url)
                .fit().centerInside().into(iv)

        }
    }

    // Hide the keyboard when touching outside the focused EditText
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val v: View? = currentFocus
        if (v != null &&
            (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE) &&
            v is EditText &&
            !v.javaClass.name.startsWith("android.webkit.")
        ) {
            val scrcoords = IntArray(2)
            v.getLocationOnScreen(scrcoords)
            // Moves the raw screen point into the parent's coordinate space. With the view at
            // screen x 100, left 20 and rawX 90, x becomes 10, which is less than left, so the
            // touch counts as outside.
            val x = ev.rawX + v.getLeft() - scrcoords[0]
            val y = ev.rawY + v.getTop() - scrcoords[1]
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) (getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager).hideSoftInputFromWindow(
                this.window.decorView.applicationWindowToken,
                0
            )
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }

    fun SetTextColor(tv: TextView, color: Int, ct: String) {
        val str = tv.text.toString()
        val Span_str: Spannable = SpannableString(str)
        // Colours only the first occurrence of ct, and ct must occur in the text for the span
        // range to be valid.
        val idx = str.indexOf(ct)
        val cnt = ct.length
        Span_str.setSpan(
            ForegroundColorSpan(color),
            idx,
            idx + cnt,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.setText(Span_str)
    }
    fun networkError(){
        // Posts to the UI thread so network callbacks on worker threads can call this method
        // directly.
        runOnUiThread {
            alert("\uc624\ub958", "\ub124\ud2b8\uc6cc\ud06c \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", "\ud655\uc778"){

            }
        }

    }

    /**
     * Empty hooks that subclasses can override. The base class gives them no behaviour.
     */
    open fun onAlbum(file_name: Uri){

    }

    open fun onAlbumMulti(files : ArrayList<String>){

    }
}
