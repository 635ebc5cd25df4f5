/*
 * Renders the account header: nickname, circular avatar, the official level with a score bar, and
 * a paged strip of brand logos, four per page. setMyInfos does all the binding in one pass and
 * must run after onFinishInflate has looked up the child views. It copies the user's brand list,
 * takes out the entry flagged isSqb "1" for the header, pads the rest with vacancy entries to a
 * multiple of four, and builds one row per four entries into pageViews, which BrandPageAdapter
 * serves to the ViewPager. currentItem is shared by the arrow clicks and the page-change listener,
 * which keeps the arrows and the pager in step.
 */
package com.weltanix.saoqianbao.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.activity.BrandLevelInfosActivity;
import com.weltanix.saoqianbao.bitmap.BitmapsUtil;
import com.weltanix.saoqianbao.bitmap.ImageWorkFactory;
import com.weltanix.saoqianbao.bitmap.ImageWorker;
import com.weltanix.saoqianbao.entity.BrandScore;
import com.weltanix.saoqianbao.entity.UserInfos;
import com.weltanix.saoqianbao.utils.DensityUtil;
import com.weltanix.saoqianbao.utils.Logs;
import com.weltanix.saoqianbao.utils.SharePerfenceUtil;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ItemMyAccountLayout2 extends RelativeLayout implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView tvMyNickname;// 用户的呢称
	private ImageView ivLeft;
	private ImageView ivRight;
	private ImageView ivMyAvatar;// 用户的头像
	private ViewPager vpBrandList;
	private TextView tvModifMyAvatar;
	private FrameLayout flAvatarAreaIn;

	private TextView tvMyAvatarScore;
	private TextView tvLevelCurrent;
	private TextView tvLevelScoreCount;
	private TextView tvLevelNext;
	private ProgressBar tvMyScoreProgress;
	private TextView tvMyLevelDetail;// 查看详情

	/**
	 * One LinearLayout row per page, each holding four logo cells; setMyInfos appends to it, and
	 * BrandPageAdapter and the arrow logic read it by position.
	 */
	private List<View> pageViews = new ArrayList<View>();// pageLv的内容
	/**
	 * Used for inflating rows, starting activities and the avatar dialog; the dialog callbacks
	 * cast it to FragmentActivity, so this view must be hosted in one.
	 */
	private Context context;

	public ItemMyAccountLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Runs on every setMyInfos call; the fields stay null until onFinishInflate has run.
	 */
	private void setClickListeners() {
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);

		flAvatarAreaIn.setOnClickListener(this);
		tvModifMyAvatar.setOnClickListener(this);
		tvMyLevelDetail.setOnClickListener(this);
	}

	/**
	 * 当前显示的页的索引
	 */
	private int currentItem = 0;

	public void setMyInfos(UserInfos userInfos, int position) {
		Logs.i("ItemMyAccountLayout2 setMyInfos. position:" + position);
		setClickListeners();
		// 设置昵称
		tvMyNickname.setText(UserInfos.sharedUserInfo().userNickName);

		// 设置头像
		String avatarImg = (String) SharePerfenceUtil.getMySP(context, "sqbUserInfos",
				"sqbAvatar", String.class);
		// A stored avatar path hides the modify prompt and loads the picture; otherwise the
		// default avatar drawable is shown.
		if (!StringUtil.isNullOrEmpty(avatarImg)) {
			tvModifMyAvatar.setVisibility(View.INVISIBLE);
			String imgUrl = avatarImg;
			// Backslash separators become forward slashes, so a path like a\b.png turns into
			// a/b.png and the URL and the file-name cut below use one separator.
			imgUrl = imgUrl.replaceAll("\\\\", "/");
			Logs.i(avatarImg + " <=(替换后)头像地址哦=> " + imgUrl);
			// Grey status 1 is set on the circle fetcher before this load; the brand loop below
			// sets its own status before each of its loads.
			ImageWorkFactory.getCircleFetcher().setGreyImgStatus(1);
			ImageWorkFactory.getCircleFetcher().loadImage(imgUrl, ivMyAvatar,
					R.drawable.avatar_def);

			// Keeps only the text after the last slash, so the local copy is named by file name
			// alone; with no slash, lastIndexOf gives -1 and the whole string is kept.
			avatarImg = avatarImg
					.substring(avatarImg.lastIndexOf("/") + 1);
			// The image is fetched from the server only when no file with that name exists at the
			// relative path.
			if (!new File(
					"saoqianbao/images/avatar_user" + avatarImg)
					.exists()) {
				BitmapsUtil.saveImgFromServer(imgUrl,
						"saoqianbao/images/avatar_user" + avatarImg,
						"stemp.png");
			} else {
				Logs.i("IMG is exist:saoqianbao/images/avatar_user"
						+ avatarImg);
			}
			
		} else {
			Logs.i("头像地址哦=> (未从本地获得)" + avatarImg);
			ivMyAvatar.setBackgroundResource(R.drawable.avatar_def);
		}

		List<BrandScore> brandScoreListTemp = userInfos.brandScoreList;

		// Works on a copy, so removing the official entry below leaves userInfos.brandScoreList
		// untouched.
		List<BrandScore> brandScoreList = new ArrayList<BrandScore>();
		brandScoreList.addAll(brandScoreListTemp);
		BrandScore brandsSQBLevelInfo = null;

		int size = brandScoreList.size();
		Logs.i("@@@@@@@@@@@size: " + size);
		if (size > 0) {
			// Stops at the first entry with isSqb "1" and removes it from the copy; afterwards
			// brandsSQBLevelInfo holds that entry, or the last entry if none matched, which then
			// stays in the list. Every isSqb and isMaxGrade must be non-null for the equals calls.
			for (int i = 0; i < size; i++) {
				brandsSQBLevelInfo = brandScoreList.get(i);
				Logs.i(brandsSQBLevelInfo.brandName
						+ " ,isSqb:"
						+ brandsSQBLevelInfo.isSqb
						+ " , "
						+ brandsSQBLevelInfo.pointTotal
						+ "/"
						+ brandsSQBLevelInfo.pointEnd);
				if (brandsSQBLevelInfo.isSqb.equals("1")) {
					Logs.i("检测到官方等级信息。");
					brandScoreList.remove(i);
					break;
				}
			}

			// A max-grade entry gets the crown, the full-level text and a bar filled 100 of 100,
			// with both level labels hidden.
			if (brandsSQBLevelInfo.isMaxGrade.equals("1")) {
				tvMyAvatarScore
						.setBackgroundResource(R.drawable.icon_crown);
				tvLevelScoreCount.setText("满级");
				tvLevelNext.setVisibility(View.INVISIBLE);
				tvLevelCurrent.setVisibility(View.INVISIBLE);
				tvMyScoreProgress.setMax(100);
				tvMyScoreProgress.setProgress(100);
			} else {
				tvMyAvatarScore.setText("V" + brandsSQBLevelInfo.grade);
				tvLevelCurrent.setText("V" + brandsSQBLevelInfo.grade);
				// Points arrive as text and are parsed as floats, then truncated: pointTotal
				// "120.5" and pointEnd "300" show 120/300 and give the bar a max of 300 and
				// progress of 120.
				int pointTotal = (int) Float
						.parseFloat(brandsSQBLevelInfo.pointTotal);
				int pointEnd = (int) Float
						.parseFloat(brandsSQBLevelInfo.pointEnd);
				tvLevelScoreCount.setText(pointTotal + "/" + pointEnd);
				int grade = 0;
				// An empty grade counts as 0, so the next-level label reads V1.
				if (!StringUtil.isNullOrEmpty(brandsSQBLevelInfo.grade)) {
					grade = Integer.parseInt(brandsSQBLevelInfo.grade);
				}
				tvLevelNext.setText("V" + (grade + 1));
				tvLevelNext.setVisibility(View.VISIBLE);
				tvLevelCurrent.setVisibility(View.VISIBLE);
				tvMyScoreProgress.setMax(pointEnd);
				tvMyScoreProgress.setProgress(pointTotal);
			}
		}

		// 各个品牌的等级
		LinearLayout ll = null;
		size = brandScoreList.size();
		Logs.i("品牌个数：" + size);

		// Pads so every row gets four cells: fewer than four brands are topped up to four visible
		// vacancies, e.g. 2 brands gain 2 vacancies showing the default icon and "--"; larger
		// counts are topped up to the next multiple of four with hidden vacancies, e.g. 6 gain 2,
		// giving 8 cells on 2 pages. An empty list yields one page of four vacancies.
		if (size < 4) {
			for (int i = 0; i < (4 - size); i++) {
				BrandScore vacancy = new BrandScore();
				vacancy.isVacancy = true;
				vacancy.isShow = true;
				vacancy.imgResId = -1;
				brandScoreList.add(vacancy);
			}
		} else {
			int remainder = size % 4;
			// A remainder of 0 already fills whole pages, so nothing is added.
			if (remainder == 0) {
			} else {
				for (int j = 0; j < (4 - remainder); j++) {
					BrandScore vacancy = new BrandScore();
					vacancy.isVacancy = true;
					vacancy.imgResId = -1;
					vacancy.isShow = false;
					brandScoreList.add(vacancy);
				}
			}
		}

		size = brandScoreList.size();
		for (int i = 0; i < size; i++) {
			BrandScore bs = brandScoreList.get(i);
			// A new row starts at every fourth cell; because the list length is now a multiple of
			// four, each row is filled and added to pageViews below.
			if (i % 4 == 0) {
				ll = new LinearLayout(context);
			}
			View v = View.inflate(context, R.layout.item_brand_logo, null);
			ImageView ivBrandLogo = (ImageView) v
					.findViewById(R.id.ivBrandLogo);
			TextView tvBrandLogoLevel = (TextView) v
					.findViewById(R.id.tvBrandLogoLevel);
			// The level badge's params are edited in place per case below and set back on the
			// badge once its margin is settled.
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) tvBrandLogoLevel
					.getLayoutParams();
			FrameLayout ivBrandLogoArea = (FrameLayout) v
					.findViewById(R.id.ivBrandLogoArea);
			String imgUrl = bs.brandLogoUrl.replaceAll("\\\\", "/");

			// Vacancies carry imgResId -1, so only real brands load a logo.
			if (bs.imgResId >= 0) {
				ImageWorker imageWork = ImageWorkFactory.getCircleFetcher();
				// The parsed grade is passed as the fetcher's grey status before loading; with an
				// empty grade no status is set for this logo.
				if (!StringUtil.isNullOrEmpty(bs.grade)) {
					int gradeNo = Integer.parseInt(bs.grade);
					if (gradeNo == 0) {
						imageWork.setGreyImgStatus(0);
					} else {
						imageWork.setGreyImgStatus(gradeNo);
					}
				}
				imageWork.loadImage(imgUrl, ivBrandLogo, R.drawable.avatar_def);
			}

			// Weight 1.0 on every cell splits the row width equally among its four cells.
			v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			// Every cell, vacancies included, carries its BrandScore on the tag for BrandOnClick.
			ivBrandLogoArea.setTag(bs);
			ivBrandLogoArea.setOnClickListener(new BrandOnClick());

			// Vacancies get the default brand icon; visible ones, used when there are fewer than
			// four brands, take a -10dip badge margin, while hidden padding cells go invisible but
			// keep their slot. Real brands take -11dip.
			if (bs.isVacancy) {
				tvBrandLogoLevel.setVisibility(View.VISIBLE);
				if (bs.isShow) {
					layoutParam.bottomMargin = DensityUtil.dip2px(-10);
					ivBrandLogo.setVisibility(View.VISIBLE);
					ivBrandLogoArea.setVisibility(View.VISIBLE);
					tvBrandLogoLevel.setVisibility(View.VISIBLE);
				} else {
					ivBrandLogo.setVisibility(View.INVISIBLE);
					ivBrandLogoArea.setVisibility(View.INVISIBLE);
					tvBrandLogoLevel.setVisibility(View.INVISIBLE);
				}

				Drawable dr = context.getResources().getDrawable(
						R.drawable.icon_brand_def);
				ivBrandLogo.setBackgroundDrawable(dr);

			} else {
				layoutParam.bottomMargin = DensityUtil.dip2px(-11);

				tvBrandLogoLevel.setVisibility(View.VISIBLE);
				ivBrandLogo.setVisibility(View.VISIBLE);
				ivBrandLogoArea.setVisibility(View.VISIBLE);
			}

			// Max grade overrides the margin to -9dip and shows a small crown in place of text;
			// otherwise the badge shows "--" for vacancies or the grade string.
			if (bs.isMaxGrade.equals("1")) {
				layoutParam.bottomMargin = DensityUtil.dip2px(-9);
				tvBrandLogoLevel
						.setBackgroundResource(R.drawable.icon_crown_brand_small);
			} else {
				if (bs.isVacancy) {
					tvBrandLogoLevel.setText("--");
				} else {
					tvBrandLogoLevel.setText(bs.grade);
				}
			}

			tvBrandLogoLevel.setLayoutParams(layoutParam);

			ll.addView(v);
			if ((i + 1) % 4 == 0) {
				Logs.i("添加一页->到ViewPager");
				pageViews.add(ll);
			}
		}// end for
		Logs.i("添加了" + pageViews.size() + "页。。一共" + size + "条。");
		// With four cells or fewer there is one page and both arrows hide; otherwise only the
		// right arrow starts visible, since the pager opens on page 0.
		if (size <= 4) {
			ivLeft.setVisibility(View.INVISIBLE);
			ivRight.setVisibility(View.INVISIBLE);
		} else {
			ivRight.setVisibility(View.VISIBLE);
		}

		// The adapter is set after pageViews is filled, so getCount sees every page.
		vpBrandList.setAdapter(new BrandPageAdapter());
		vpBrandList.setOnPageChangeListener(new BrandOnPageChangeListener());

	}

	/**
	 * Opens the level page for the BrandScore stored on the tapped cell's tag.
	 */
	private class BrandOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			BrandScore bs = (BrandScore) v.getTag();
			Logs.i("点击品牌logo:" + bs.brandId + "," + bs.brandName + ","
					+ bs.brandLevel + "," + bs.brandId);
			intentBrandLevelInfosActivity(bs);
		}
	}

	/**
	 * Returns a new ARGB_4444 bitmap of the same size with the input drawn through a
	 * zero-saturation color matrix, giving a greyscale copy.
	 */
	public static final Bitmap greyBmp(Bitmap bitmap) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 创建没有图片灰度的bitmap
		Bitmap faceIconGreyBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);
		// 创建画布
		Canvas canvas = new Canvas(faceIconGreyBitmap);
		Paint paint = new Paint();
		// 创建颜色矩阵
		ColorMatrix colorMatrix = new ColorMatrix();
		// 设置饱和度,0灰色
		colorMatrix.setSaturation(0);
		// 创建颜色过滤矩阵
		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
				colorMatrix);
		// 设置画笔的颜色过滤矩阵
		paint.setColorFilter(colorMatrixFilter);
		// 使用处理后的颜色画笔将原位图画到现位图上(此处Bitmap起到一个画板的功能)
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return faceIconGreyBitmap;
	}

	/**
	 * Looks up each child once after inflation; setMyInfos and setClickListeners depend on these
	 * fields.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvMyNickname = (TextView) findViewById(R.id.tvMyNickname);
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		ivRight = (ImageView) findViewById(R.id.ivRight);
		vpBrandList = (ViewPager) findViewById(R.id.vpBrandList);
		ivMyAvatar = (ImageView) findViewById(R.id.ivMyAvatar);
		tvModifMyAvatar = (TextView) findViewById(R.id.tvModifMyAvatar);
		flAvatarAreaIn = (FrameLayout) findViewById(R.id.flAvatarAreaIn);

		tvMyAvatarScore = (TextView) findViewById(R.id.tvMyAvatarScore);
		tvLevelCurrent = (TextView) findViewById(R.id.tvLevelCurrent);
		tvLevelScoreCount = (TextView) findViewById(R.id.tvLevelScoreCount);
		tvLevelNext = (TextView) findViewById(R.id.tvLevelNext);
		tvMyLevelDetail = (TextView) findViewById(R.id.tvMyLevelDetail);
		tvMyScoreProgress = (ProgressBar) findViewById(R.id.tvMyScoreProgress);
	}

	private class BrandOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Syncs currentItem with swipes and sets the arrows: the first page hides the left one,
		 * the last hides the right one, and the others show both.
		 */
		@Override
		public void onPageSelected(int position) {
			Logs.i("on page selected:" + position);
			currentItem = position;
			if (currentItem == 0) {
				setOperatePageArrowStatus(true, false);
			} else if (currentItem + 1 == pageViews.size()) {
				setOperatePageArrowStatus(false, true);
			} else {
				setOperatePageArrowStatus(false, false);
			}
		}
	}

	/**
	 * Serves the prebuilt rows in pageViews; instantiateItem attaches and returns the row itself,
	 * so isViewFromObject can match by identity, and destroyItem detaches it while leaving it in
	 * the list for reuse.
	 */
	private class BrandPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Dispatches clicks from the header views registered in setClickListeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flAvatarAreaIn:
		case R.id.ivMyAvatar:
		case R.id.tvModifMyAvatar:
			// The dialog's camera and gallery actions start activities for result on the host
			// FragmentActivity and dismiss the dialog, while the cancel action only logs.
			final AvatarOperateDialog avatarDialog = new AvatarOperateDialog(
					context, R.style.CusSaomFailDialog,
					3);
			avatarDialog.show();
			avatarDialog
					.setiOnClickListener(new AvatarOperateDialog.IOnClickListener() {

						@Override
						public void operateSub3() {
							Logs.i("to->取消avatar");
						}

						@Override
						public void operateSub2() {
							Logs.i("to->相册中选择图片");
							// Picks any image type from the gallery; the chosen image returns to
							// the host activity under request code 1908.
							Intent getAlbum = new Intent(Intent.ACTION_PICK,
									null);
							getAlbum.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							((FragmentActivity) context).startActivityForResult(
									getAlbum, 1908);
							avatarDialog.dismiss();
						}

						@Override
						public void operateSub1() {
							Logs.i("to->拍照");
							// Camera capture told to write to sqbavatar.png at the external
							// storage root; the result returns under request code 1909.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"/sqbavatar.png")));
							((FragmentActivity) context).startActivityForResult(
									intent, 1909);
							avatarDialog.dismiss();
						}
					});
			break;
		case R.id.tvMyLevelDetail:
			// A null entry opens the level page without a brandId extra.
			intentBrandLevelInfosActivity(null);
			break;
		case R.id.ivLeft:
			// Steps currentItem first and lets operateCurrentItem move the pager or undo an
			// out-of-range step.
			currentItem--;
			operateCurrentItem();
			break;
		case R.id.ivRight:
			currentItem++;
			operateCurrentItem();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置pageview操作的箭头状态，是否显示呢
	 * 
	 * @param leftHide
	 *            true 隐藏，false 不隐藏
	 * @param rightHide
	 *            true 隐藏，false 不隐藏
	 */
	private void setOperatePageArrowStatus(boolean leftHide, boolean rightHide) {
		// Both arrows are reset to visible first, so an earlier hide does not linger.
		ivLeft.setVisibility(View.VISIBLE);
		ivRight.setVisibility(View.VISIBLE);
		if (leftHide) {
			ivLeft.setVisibility(View.INVISIBLE);
		}
		if (rightHide) {
			ivRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clamps the stepped index back into range: on page 0 a left tap makes it -1, which is
	 * restored to 0 with the left arrow hidden and the pager left in place; an in-range index
	 * moves the pager, and onPageSelected then updates the arrows.
	 */
	private void operateCurrentItem() {
		Logs.i(",要设置第 " + currentItem + "页");
		if (currentItem < 0) {
			Logs.i("已经是第一页了，将左边的箭头隐藏。");
			currentItem++;
			setOperatePageArrowStatus(true, false);
		} else if (currentItem >= pageViews.size()) {
			Logs.i("已经是最后一页了，将右侧的箭头隐藏.");
			currentItem--;
			setOperatePageArrowStatus(false, true);
		} else {
			vpBrandList.setCurrentItem(currentItem);
		}
	}

	/**
	 * Starts BrandLevelInfosActivity from the stored context and adds brandId only when an entry
	 * is given.
	 */
	private void intentBrandLevelInfosActivity(BrandScore bs) {
		Intent brandLevelIntent = new Intent(context,
				BrandLevelInfosActivity.class);
		if (bs != null) {
			brandLevelIntent.putExtra("brandId", bs.brandId);
		}
		context.startActivity(brandLevelIntent);
	}
}
