/*
 * Shows one badge passed in the launching intent under the key "obj", choosing the image, date
 * line and action button from its active, acquirable, actionUrl and endDt fields. Active badges
 * get the detailed image through Glide and an acquisition date. Inactive ones get the dimmed image
 * through Picasso and, depending on those fields, an enabled "go to get" button, a disabled "no
 * more get" button, or no button. The enabled button either returns RESULT_OK to the caller or
 * opens actionUrl in a viewer. In every case the title and description are rendered from HTML, and
 * tapping fl_main returns RESULT_CANCELED.
 */
package net.ky.lovealarm.activity.mypage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.network.response.RES_BADGES
import net.ky.lovealarm.utils.DateUtil

class MyPageBadgeActivity : BaseActivity()
{
    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_page_badge)
        // The as? cast yields null when the extra is missing or holds another type, and the !! on
        // the next line then throws, so the caller must put a Badge under "obj".
        val badge = intent.getParcelableExtra<Parcelable>("obj") as? RES_BADGES.RES_BADGESItem.Badge
        badge!!
        if (badge.active)
        {
            Glide.with(this).load(badge.detailedImageUrl).into(findViewById<ImageView>(R.id.iv))
            findViewById<TextView>(R.id.tv_get_date).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.bt).visibility = View.GONE
            // An active badge must have a non-null createdAt or the !! throws; the label is the
            // string resource, a space, then DateUtil's formatting of createdAt.
            findViewById<TextView>(R.id.tv_get_date).text = getString(R.string.mypage_badge_get_date) + " " + DateUtil.getDateFormat(badge.createdAt!!)
        }
        else
        {
            Picasso.with(this).load(badge.dimmedImageUrl).into(findViewById<ImageView>(R.id.iv))
            // acquirable must be non-null here; this branch leaves the button's visibility as the
            // layout sets it and only enables and labels it.
            if (badge.acquirable!!)
            {
                findViewById<TextView>(R.id.tv_get_date).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.bt).isEnabled = true
                findViewById<AppCompatButton>(R.id.bt).text = getString(R.string.mypage_badge_go_to_get)
                findViewById<AppCompatButton>(R.id.bt).setOnClickListener {
                    // Referral badges finish with RESULT_OK so the caller can act on the result;
                    // other badges need a non-null actionUrl, which is opened with ACTION_VIEW
                    // while this screen stays open.
                    if (badge.acquiredOnReferral!!)
                    {
                        this.setResult(RESULT_OK)
                        finish()
                    }
                    else
                    {
                        val uri = Uri.parse(badge.actionUrl!!)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                }
            }
            else
            {
                if (badge.actionUrl != null)
                {
                    findViewById<TextView>(R.id.tv_get_date).visibility = View.GONE
                    findViewById<AppCompatButton>(R.id.bt).visibility = View.VISIBLE
                    // A non-acquirable badge with an action URL gets the same enabled button as an
                    // acquirable one when DateUtil.getBeforeTime(endDt) returns true; otherwise
                    // the button is shown but disabled with the no-more-get text.
                    if (DateUtil.getBeforeTime(badge.endDt))
                    {
                        findViewById<AppCompatButton>(R.id.bt).isEnabled = true
                        findViewById<AppCompatButton>(R.id.bt).text = getString(R.string.mypage_badge_go_to_get)
                        findViewById<AppCompatButton>(R.id.bt).setOnClickListener {
                            if (badge.acquiredOnReferral!!)
                            {
                                this.setResult(RESULT_OK)
                                finish()
                            }
                            else
                            {
                                val uri = Uri.parse(badge.actionUrl!!)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(intent)
                            }
                        }
                    }
                    else
                    {
                        findViewById<AppCompatButton>(R.id.bt).isEnabled = false
                        findViewById<AppCompatButton>(R.id.bt).text = getString(R.string.mypage_badge_no_more_get)
                    }
                }
                else
                {
                    // Without an action URL the button starts hidden and becomes visible only when
                    // getBeforeTime(endDt) returns false; the disabled no-more-get state below is
                    // applied either way, so a hidden button still carries it.
                    findViewById<TextView>(R.id.tv_get_date).visibility = View.GONE
                    findViewById<AppCompatButton>(R.id.bt).visibility = View.GONE
                    if (!DateUtil.getBeforeTime(badge.endDt))
                    {
                        findViewById<AppCompatButton>(R.id.bt).visibility = View.VISIBLE
                        findViewById<AppCompatButton>(R.id.bt).isEnabled = false
                        findViewById<AppCompatButton>(R.id.bt).text = getString(R.string.mypage_badge_no_more_get)
                    }
                    findViewById<AppCompatButton>(R.id.bt).isEnabled = false
                    findViewById<AppCompatButton>(R.id.bt).text = getString(R.string.mypage_badge_no_more_get)
                }
            }
        }
        findViewById<TextView>(R.id.tv_title).text = Html.fromHtml(badge.title)
        findViewById<TextView>(R.id.tv_description).text = Html.fromHtml(badge.description)
        // Tapping the fl_main container closes the screen with RESULT_CANCELED, which the caller
        // can tell apart from the RESULT_OK sent for a referral badge.
        findViewById<FrameLayout>(R.id.fl_main).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
