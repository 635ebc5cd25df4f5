/*
 * Card view for one level entry, filled by setBrandLevelInfo from a BrandScore whose numeric
 * fields are strings parsed with Float.parseFloat. isSqb "1" means the overall level, shown with
 * scan counts and no logo; otherwise it is a brand level with a colored brand name and a logo
 * loaded through ImageWorkFactory. isMaxGrade "1" switches to the full state with the bar at
 * 100/100; otherwise the bar shows pointTotal out of pointEnd. Rows at positions above 1 hide the
 * overall-level title.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.bitmap.ImageWorkFactory;
import com.weltanix.saoqianbao.entity.BrandScore;
import com.weltanix.saoqianbao.utils.StringUtil;

public class ItemBrandLevelInfoLayout extends RelativeLayout {

    private TextView tvSQBLevel; // 扫钱宝等级
    private TextView tvBrandLevel; // 品牌等级
    private ProgressBar tvMyScoreProgress; // 等级进度条
    private TextView tvLevelCurrent; // 当前所在扫码级别(V2)
    private TextView tvLevelScoreCount; // 多少级别附加的当前级别级别扫码次数或积分(40/400)
    private TextView tvLevelNext; // 下一个级别(V3)
    private TextView tvLevelName; // 品牌对应下级别的位置名
    private TextView tvCurrentLevelAward; // 本等级特权
    private TextView tvNextLevelAward; // 下一等级特权
    private TextView tvGoonSaomCountUpgrade; // 品牌升级余下分数或扫码次数显示
    private RelativeLayout rlBrandLogoArea; // 品牌logo的布局区域
    private ImageView ivBrandLogo; // 品牌logo显示

    public ItemBrandLevelInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvSQBLevel = (TextView) findViewById(R.id.tvSQBLevel);
        tvBrandLevel = (TextView) findViewById(R.id.tvBrandLevel);
        tvMyScoreProgress = (ProgressBar) findViewById(R.id.tvMyScoreProgress);
        tvLevelCurrent = (TextView) findViewById(R.id.tvLevelCurrent);
        tvLevelScoreCount = (TextView) findViewById(R.id.tvLevelScoreCount);
        tvLevelNext = (TextView) findViewById(R.id.tvLevelNext);
        tvLevelName = (TextView) findViewById(R.id.tvLevelName);
        tvGoonSaomCountUpgrade = (TextView) findViewById(R.id.tvGoonSaomCountUpgrade);
        tvCurrentLevelAward = (TextView) findViewById(R.id.tvCurrentLevelAward);
        tvNextLevelAward = (TextView) findViewById(R.id.tvNextLevelAward);
        rlBrandLogoArea = (RelativeLayout) findViewById(R.id.rlBrandLogoArea);
        ivBrandLogo = (ImageView) findViewById(R.id.ivBrandLogo);
    }

    /**
     * isSqb and isMaxGrade must be non-null. pointEnd and pointTotal are parsed only when the
     * level is not maxed, so there they must be valid numbers or parseFloat throws.
     */
    public void setBrandLevelInfo(BrandScore brandScore, int currentPositonNo) {
        // 如果是总等级，则不显示代品级别分析内容
        if (brandScore.isSqb.equals("1")) {
            tvSQBLevel.setText("总等级：" + brandScore.grade + "级");
            tvBrandLevel.setVisibility(View.GONE);
            if (!brandScore.isMaxGrade.equals("1")) {
                // pointTotal is truncated before the subtraction: pointEnd "400" and pointTotal
                // "39.7" give 400 - 39 = 361. A negative result shows as 0.
                int countToUpgrade = (int) (Float.parseFloat(brandScore.pointEnd) - (int) Float.parseFloat(brandScore.pointTotal));
                tvGoonSaomCountUpgrade.setText("再成功扫码" + (countToUpgrade > 0 ? countToUpgrade : 0) + "次即可升级");
            }
            // 总等级时无品牌样式
            rlBrandLogoArea.setVisibility(View.INVISIBLE);
            ivBrandLogo.setVisibility(View.INVISIBLE);
            tvLevelName.setVisibility(View.INVISIBLE);
        } else {
            tvSQBLevel.setText("品牌等级:");
            // fromHtml renders the brand name in orange ahead of the label text.
            String levelStr = "<font color=#FF5000>" + brandScore.brandName + "</font>" + "品牌等级:";
            tvBrandLevel.setText(Html.fromHtml(levelStr));
            tvBrandLevel.setVisibility(View.VISIBLE);
            if (!brandScore.isMaxGrade.equals("1")) {
                int countToUpgrade = (int) (Float.parseFloat(brandScore.pointEnd) - (int) Float.parseFloat(brandScore.pointTotal));
                tvGoonSaomCountUpgrade.setText("再积该品牌" + (countToUpgrade > 0 ? countToUpgrade : 0) + "分即可升级");
            }
            // 品牌的等级时显示品牌logo内容
            rlBrandLogoArea.setVisibility(View.VISIBLE);
            ivBrandLogo.setVisibility(View.VISIBLE);
            tvLevelName.setVisibility(View.VISIBLE);
            // The regex matches a single backslash, so "a\b.png" becomes "a/b.png" before loading.
            String logoUrlTemp = brandScore.brandLogoUrl.replaceAll("\\\\", "/");
            // The launcher icon serves as the placeholder while the logo loads.
            ImageWorkFactory.getCircleFetcher().loadImage(logoUrlTemp, ivBrandLogo, R.drawable.ic_launcher);
        }
        tvCurrentLevelAward.setText("本等级特权：获得积分增加" + brandScore.award + "%");
        // 判断级别是否满级
        if (brandScore.isMaxGrade.equals("1")) {
            tvLevelScoreCount.setText("满级");
            tvLevelCurrent.setVisibility(View.INVISIBLE);
            tvLevelNext.setVisibility(View.INVISIBLE);
            tvNextLevelAward.setText("等级已满，您正在享受最大特权");
            tvLevelName.setText(brandScore.grade + "级");

            // Max and progress are both 100, which fills the bar without parsing any points.
            tvMyScoreProgress.setMax(100);
            tvMyScoreProgress.setProgress(100);

            tvGoonSaomCountUpgrade.setVisibility(View.GONE);
        } else {
            // For example, "40.0" and "400" display as "40/400".
            tvLevelScoreCount.setText(((int) Float.parseFloat(brandScore.pointTotal)) + "/" + (int) Float.parseFloat(brandScore.pointEnd));
            tvLevelCurrent.setText("V" + brandScore.grade + "");
            tvLevelCurrent.setVisibility(View.VISIBLE);
            // An empty grade counts as 0, so the next level shows V1; tvLevelCurrent still uses
            // the raw grade string, e.g. "2" gives V2 and V3.
            int currentGradeNo = 0;
            if (!StringUtil.isNullOrEmpty(brandScore.grade)) {
                currentGradeNo = (int) Float.parseFloat(brandScore.grade);
            }
            tvLevelNext.setText("V" + (currentGradeNo + 1) + "");
            tvLevelNext.setVisibility(View.VISIBLE);
            tvNextLevelAward.setText("下一等级特权：获得积分增加" + brandScore.awardNext + "%");

            tvGoonSaomCountUpgrade.setVisibility(View.VISIBLE);

            // The max is set before the progress so that the progress is not clamped against the
            // old max.
            tvMyScoreProgress.setMax((int) Float.parseFloat(brandScore.pointEnd));
            tvMyScoreProgress.setProgress((int) Float.parseFloat(brandScore.pointTotal));
            tvLevelName.setText(currentGradeNo + "级");
        }
        // 位置大于1时隐藏扫钱宝等级部分的显示
        if (currentPositonNo > 1) {
            tvSQBLevel.setVisibility(View.GONE);
        } else {
            tvSQBLevel.setVisibility(View.VISIBLE);
        }
    }
}
