/*
 * Shows a subscription plan picker with year, month and lifetime rows and starts a purchase
 * through IabLife. show stores the context, billing object and source, builds the view, fills
 * prices from AppSettings and applies the current selection. onClick updates selectedPlan and
 * redraws through updatePlanSelection. On the remove-ad button it instead buys the product
 * matching selectedPlan and dismisses. Every stats event is labelled with source plus ":planA".
 */
package q.a.a.h.dialogs;

import app.download.task.AppSettings;
import app.download.task.StatsReporter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.life.IabLife;

public class RemoveAdPlanDialog implements View.OnClickListener {
    private Context context;
    private AlertDialog dialog;

    /**
     * Plan index: 0 is year, 1 is month and 2 is lifetime. It starts at year and is not reset
     * between show calls on the same instance.
     */
    private int selectedPlan = 0;
    private LinearLayout yearPlan;
    private LinearLayout monthPlan;
    private LinearLayout lifetimePlan;
    private RadioButton yearRadio;
    private RadioButton monthRadio;
    private RadioButton lifetimeRadio;
    private TextView trialTip;
    private IabLife billing;

    /**
     * Prefix for every stats event and also passed to purchase. For example, source "menu" gives
     * "menu:planA".
     */
    private String source;

    /**
     * Clears all three rows, radios and the trial tip, then highlights only the selected plan, so
     * at most one row is marked. The trial tip is visible only for the yearly plan, and an index
     * outside 0..2 leaves every row cleared.
     */
    private void updatePlanSelection() {
        yearPlan.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        monthPlan.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        lifetimePlan.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
        yearRadio.setChecked(false);
        monthRadio.setChecked(false);
        lifetimeRadio.setChecked(false);
        trialTip.setVisibility(View.GONE);
        switch (selectedPlan) {
            case 0:
                yearPlan.setBackgroundResource(R.drawable.remove_ad_backg);
                yearRadio.setChecked(true);
                trialTip.setVisibility(View.VISIBLE);
                break;
            case 1:
                monthPlan.setBackgroundResource(R.drawable.remove_ad_backg);
                monthRadio.setChecked(true);
                break;
            case 2:
                lifetimePlan.setBackgroundResource(R.drawable.remove_ad_backg);
                lifetimeRadio.setChecked(true);
                break;
        }
    }

    public void show(Context context0, IabLife iab, String source0) {
        context = context0;
        billing = iab;
        source = source0;
        // The fields are assigned before the null check, so a null context or billing returns
        // silently with no dialog built.
        if (context == null || billing == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_remove_ad_plan_a, null);
        builder.setView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(this);

        yearPlan = (LinearLayout) view.findViewById(R.id.ll_year);
        monthPlan = (LinearLayout) view.findViewById(R.id.ll_month);
        lifetimePlan = (LinearLayout) view.findViewById(R.id.ll_lifetime);
        yearPlan.setOnClickListener(this);
        monthPlan.setOnClickListener(this);
        lifetimePlan.setOnClickListener(this);
        yearRadio = (RadioButton) view.findViewById(R.id.rb_year);
        monthRadio = (RadioButton) view.findViewById(R.id.rb_month);
        lifetimeRadio = (RadioButton) view.findViewById(R.id.rb_lifetime);

        TextView priceYear = (TextView) view.findViewById(R.id.tv_price_year);
        TextView priceMonth = (TextView) view.findViewById(R.id.tv_price_month);
        TextView priceLifetime = (TextView) view.findViewById(R.id.tv_price_lifetime);
        TextView doublePrice = (TextView) view.findViewById(R.id.tv_double_price_year);
        // The original yearly price is shown struck through next to the current prices.
        doublePrice.setText(AppSettings.getInstance(context).getOriginalYearPrice());
        doublePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        priceYear.setText(context.getString(R.string.money_per_year, AppSettings.getInstance(context).getYearPrice()));
        priceMonth.setText(context.getString(R.string.money_per_month, AppSettings.getInstance(context).getMonthPrice()));
        priceLifetime.setText(context.getString(R.string.price_lifetime, AppSettings.getInstance(context).getLifetimePrice()));

        view.findViewById(R.id.ll_remove_ad).setOnClickListener(this);
        trialTip = (TextView) view.findViewById(R.id.tv_trial_tip);
        // The same day count fills both the trial tip and the free-trial label. The save label
        // receives "50%" as its argument.
        String days = "3";
        trialTip.setText(context.getString(R.string.days_free_trial, days));
        ((TextView) view.findViewById(R.id.tv_save)).setText(context.getString(R.string.save_70, "50%"));
        ((TextView) view.findViewById(R.id.tv_days_free_trial)).setText(context.getString(R.string.days_free_trial, days));
        TextView resumeView = (TextView) view.findViewById(R.id.tv_resume_purchase);
        resumeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        resumeView.setOnClickListener(this);
        // Applied before the dialog is created so the initial highlight matches selectedPlan.
        updatePlanSelection();
        dialog = builder.create();
        try {
            // If setting the transparent background or showing throws, show is tried once more,
            // but only when the dialog is not already visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        StatsReporter.sendEvent(context, source + ":planA", "展示");
    }

    @Override
    public void onClick(View v) {
        // Close returns without redrawing, and the remove-ad and unknown ids also return early.
        // The three row clicks break out to updatePlanSelection.
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                StatsReporter.sendEvent(context, source + ":planA", "关闭");
                return;
            case R.id.ll_year:
                selectedPlan = 0;
                break;
            case R.id.ll_month:
                selectedPlan = 1;
                break;
            case R.id.ll_lifetime:
                selectedPlan = 2;
                break;
            case R.id.ll_remove_ad:
                // A purchase starts only when the context is an Activity, since purchase takes
                // one, but the dialog is dismissed either way. For example, with a plain Context
                // and plan 1, nothing is bought yet the dialog still closes.
                switch (selectedPlan) {
                    case 0:
                        if (context instanceof Activity) {
                            billing.purchase((Activity) context, "com.lantelor.snaptube.yearly", source + ":planA");
                            StatsReporter.sendEvent(context, source + ":planA", "点击付费:plan1year");
                        }
                        break;
                    case 1:
                        if (context instanceof Activity) {
                            billing.purchase((Activity) context, "com.lantelor.snaptube.monthly", source + ":planA");
                            StatsReporter.sendEvent(context, source + ":planA", "点击付费:plan1month");
                        }
                        break;
                    case 2:
                        if (context instanceof Activity) {
                            billing.purchase((Activity) context, "com.lantelor.snaptube.removeads", source + ":planA");
                            StatsReporter.sendEvent(context, source + ":planA", "点击付费:plan1lifetime");
                        }
                        break;
                }
                dialog.dismiss();
                return;
            default:
                return;
        }
        updatePlanSelection();
    }
}
