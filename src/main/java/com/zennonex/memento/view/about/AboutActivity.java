/*
 * Shows the about screen with the app version and four tappable items. Its view field and click
 * listeners come from AboutActivity$$ViewBinder. The single onClick dispatches on view id to open
 * the terms or privacy page, copy a number and open a group link, or go back.
 */
package com.zennonex.memento.view.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;
import com.zennonex.memento.data.ApiService;
import com.zennonex.memento.util.ClickThrottle;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.widget.FontTextView;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{
    @Bind(R.id.tv_version)
    FontTextView  mTextVersion;


    /**
     * Opens this screen with a shared-element transition from view, and does nothing when
     * ClickThrottle.isFastClick() reports a rapid repeat.
     */
    public static void launch(Activity context, View view)
    {
        if (!ClickThrottle.isFastClick())
        {
            Intent intent = new Intent(context, AboutActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, "title");
            ActivityCompat.startActivity(context, intent, options.toBundle());
        }
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews()
    {
        // Needs mTextVersion to be set by the view binder first. If VERSION were "2.1", the label
        // would read "v 2.1".
        mTextVersion.setText(String.format("v %s", ApiService.VERSION));

    }

    @Override
    protected void initListeners()
    {

    }

    @OnClick({R.id.tv_protocol, R.id.tv_privacy, R.id.tv_qq, R.id.iv_back})
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_protocol:
                WebActivity.start(this, "http://docs.example/memento_terms.html");
                break;
            case R.id.tv_privacy:
                WebActivity.start(this, "http://docs.example/memento_privacy.html");
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_qq:
                // The clipboard copy and toast run before the launch, so the number stays copied
                // even when no app can open the link.
                try
                {
                    // 复制到粘贴板
                    DeviceUtils.copyToClipboard(this, "123456789");
                    ToastUtils.showShort(this, "已经复制到剪切板");
                    //跳转到腾讯群聊
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DGROUP_KEY_PLACEHOLDER"));
                    startActivity(intent);
                } catch (Exception e)
                {
                    // startActivity throws when no installed app handles the custom-scheme URI,
                    // and this catch turns that into a toast instead of a crash.
                    e.printStackTrace();
                    ToastUtils.showShort(this, "请检查是否安装QQ");
                }
                break;
        }
    }


    @Override
    public void onBackPressed()
    {
        // Both the system back button and the iv_back click end here, and setTransparentBackground
        // runs after the base handling.
        super.onBackPressed();
        setTransparentBackground();
    }
}
