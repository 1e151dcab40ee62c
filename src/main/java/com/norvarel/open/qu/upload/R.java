package com.norvarel.open.qu.upload;

public final class R {
  private R() {
  }

  public static final class id {
    public static final int photoIm = 2131297456;
    public static final int aip_view_top_bar = 2131296319;
    public static final int aip_viewpager = 2131296320;
    public static final int ll_loading = 2131297330;
    public static final int ll_download_fail = 2131297315;
    public static final int text_title = 2131297792;
    public static final int progressBar = 2131297478;
    public static final int status_bar = 2131297717;
  }

  public static final class layout {
    public static final int q_activity_qweb_picture = 2131493253;

    public static final int q_content_qweb_picture = 2131493257;

    public static final int q_activity_image_pages = 2131493252;

    public static final int q_fragment_photo_view = 2131493260;
  }
}
