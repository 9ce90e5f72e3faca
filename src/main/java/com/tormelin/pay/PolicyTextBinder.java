/*
 * Fills a subscription notice block with its service text and three policy links, and can later
 * append a manage-subscription link to the service text. The constructor looks up the four text
 * views under the given root. bindPolicyText hides the whole root unless subscriptions are
 * supported and module switch 12 is open. appendManageLink reuses the text that bindPolicyText
 * set, calling it first if the service text is still empty, and runs its body at most once per
 * instance. Clicks on links are executed as actions through the hosting activity.
 */
package com.tormelin.pay;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.personal.SimpleUrlSpan;
import com.tormelin.zone.style.StyleHelper;

import z4.ActionRouter;
import resources.ResourceUtils2;
import contexts.ContextUtils;
import feature.ModuleSwitch;
import policy.PolicyFormatter;
import text.StringUtils;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

public class PolicyTextBinder {
    public View rootView;
    /**
     * Set on the first appendManageLink call, even when that call adds nothing.
     */
    public boolean hasLoaded = false;
    public TextView policyView1, policyView2, policyView3;
    public final TextView serviceContentView;

    public PolicyTextBinder(View root) {
        policyView1 = root.findViewById(R.id.policy1);
        policyView2 = root.findViewById(R.id.policy2);
        policyView3 = root.findViewById(R.id.policy3);
        serviceContentView = root.findViewById(R.id.service_content_tv);

        rootView = root;
    }

    public void bindPolicyText(Context context) {
        int visible = (ResourceUtils2.getBoolean(R.bool.support_subscribe) && (ModuleSwitch.isOpen(context, 12))) ? View.VISIBLE : View.GONE;
        // When the block is hidden, the text views keep whatever they held before.
        rootView.setVisibility(visible);

        if (visible == View.GONE) {
            return;
        }

        String serviceContent = AppConfig.formatText(context.getString(R.string.subscription_services_content));
        // Bold tags become a #333333 font color before the HTML is applied.
        serviceContent = PolicyFormatter.format(serviceContent)
                .replace("<b>", "<font color='#333333'>")
                .replace("</b>", "</font>");
        // Runs of two or more br tags, with optional whitespace between them, collapse into one;
        // e.g. "a<br> <BR>b" becomes "a<br>b".
        serviceContent = serviceContent.replaceAll("(<[b|B][r|R]>\\s*){2,}", "<br>");

        ShapeUtils.setHtmlText(context, serviceContentView, StyleHelper.a(serviceContent), new SimpleUrlSpan.OnUrlClickListener() {
            @Override
            public void onClick(String url, View view) {
                // A click does nothing when the context does not resolve to an activity.
                Activity activity = ContextUtils.getActivity(context);
                if (activity != null) {
                    ActionDispatcher.from(activity).execute(url);
                }
            }
        }, context.getResources().getColor(R.color.uniform_text_new));


        int color2 = context.getResources().getColor(R.color.uniform_text_2);

        // Each policy line is a link built from a string resource and a URL from AppConfig, drawn
        // in uniform_text_2.
        String serP = PolicyFormatter.link(ResourceUtils2.getString(R.string.common_service_policy), AppConfig.getTermsUrl());
        ShapeUtils.setLinkText(context, policyView1, serP, null, color2, true);

        String privacy = PolicyFormatter.link(ResourceUtils2.getString(R.string.user_privacy), AppConfig.getPrivacyPolicyUrl());
        ShapeUtils.setLinkText(context, policyView2, privacy, null, color2, true);

        // Both refund variants point at the refund policy URL and differ only in their label.
        String refund = ResourceUtils2.getBoolean(R.bool.is_stories_product) ?
                PolicyFormatter.link(ResourceUtils2.getString(R.string.common_refund_policy), AppConfig.getRefundPolicyUrl()) :
                PolicyFormatter.link(ResourceUtils2.getString(R.string.tip_agreement_subscription), AppConfig.getRefundPolicyUrl());
        ShapeUtils.setLinkText(context, policyView3, refund, null, color2, true);
    }

    public final void setDisabledState(boolean manage, PayConstants.ElementInfo info) {
        // info is dereferenced after this check, so it must be non-null. The manage flag is
        // reported with info.code: appendManageLink passes true when it adds the link and false
        // after the link is clicked.
        if (rootView == null)
            return;

        TrackingHelper.trackElement(rootView.getContext(), info.code, null, null, null, manage);
    }

    /**
     * 添加订阅管理的链接
     *
     * @param url 订阅管理的具体地址url
     */
    public void appendManageLink(String url) {
        if (hasLoaded)
            return;

        // Marked before the checks below, so a first call with an empty URL blocks every later
        // call.
        hasLoaded = true;

        String manageText = ResourceUtils2.getString(R.string.shop_subscriptions_manage);

        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(manageText))
            return;

        // Fills the text once if bindPolicyText hasn't run yet. This uses the application context,
        // and if the block is hidden the text stays empty and the method returns.
        if (StringUtils.isEmpty(serviceContentView.getText())) {
            bindPolicyText(ApplicationInit.appContext);
        }

        CharSequence text = serviceContentView.getText();

        if (StringUtils.isEmpty(text))
            return;

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        String htmlText = manageText;
        // Square brackets in the resource text mark the link; e.g. "Manage [here]" becomes "Manage
        // <a href="url">here</a>".
        htmlText = htmlText.replace("[", "<a href=\"" + url + "\">");
        htmlText = htmlText.replace("]", "</a>");

        setDisabledState(true, PayConstants.SUBSCRIPTION_MANAGE);

        SpannableStringBuilder spannable = ShapeUtils.parseLinkHtml(ApplicationInit.appContext, htmlText, new SimpleUrlSpan.OnUrlClickListener() {
            @Override
            public void onClick(String url, View view) {
                // The click is routed only when the view belongs to an activity, and only then
                // reported with false.
                if (ContextUtils.getActivityFromView(view) != null) {
                    ActionRouter.execute(view, url, null);
                    setDisabledState(false, PayConstants.SUBSCRIPTION_MANAGE);
                }
            }
        });

        // 链接的位置需偏移到原有文本之后
        int count = spannable.length();
        // Example: if the existing text has 120 characters, each span gets offset 120, because the
        // parsed text starts at that index once appended.
        SimpleUrlSpan[] spans = spannable.getSpans(0, count, SimpleUrlSpan.class);
        for (SimpleUrlSpan span : spans) {
            if (span != null) {
                span.setOffset(text.length());
            }
        }

        ssb.append(spannable);
        serviceContentView.setText(ssb);
    }

}
