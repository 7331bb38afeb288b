/*
 * Builds Universal Image Loader display options for images. Each option set shows a placeholder
 * drawable while loading and on failure, caches on disk but not in memory, and draws with rounded
 * corners of radius 20. getOptions picks the placeholder from the optionImage value.
 */
package com.quanevan.tyty.common.tools;

import com.quanevan.tyty.common.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImgLoaderOptions {


        /**
         * Fixed user_head placeholder, with the same settings getOptions gives for
         * optionImage.user_head.
         */
        public static DisplayImageOptions getUserHeadOptions()
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.user_head)
                    .showImageOnFail(R.drawable.user_head)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();



            return options;
        }

        public static DisplayImageOptions getOptions(optionImage image)
        {
            int imgloader_def_img = R.drawable.imgloader_def_img;
            // user_head selects user_head, group_avatar selects ls_group_avatar, and null falls
            // through to imgloader_def_img.
            if(image == optionImage.user_head)
                imgloader_def_img = R.drawable.user_head;
            else if(image == optionImage.group_avatar)
                imgloader_def_img = R.drawable.ls_group_avatar;

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(imgloader_def_img)
                    .showImageOnLoading(imgloader_def_img)
                    .showImageOnFail(imgloader_def_img)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();



            return options;

    }

    public enum optionImage {
        user_head,
        group_avatar
    }
}
