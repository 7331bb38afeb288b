package com.quanevan.tyty.common.tools;

import com.quanevan.tyty.common.R;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.e;
import com.nostra13.universalimageloader.core.b.b;

public class ImgLoaderOptions {


        /**
         * Uses user_head in both calls of the chain, whatever the caller shows.
         */
        public static c_2 getUserHeadOptions()
        {
            c_2 options = new e()
                    .a(R.drawable.user_head)
                    .b(R.drawable.user_head)
                    .a(false)
                    .b(true)
                    .a(new b(20))
                    .a();



            return options;
        }

        /**
         * Null, or any value other than user_head and group_avatar, keeps imgloader_def_img. The
         * chosen drawable is passed to all three calls.
         */
        public static c_2 getOptions(optionImage image)
        {
            int imgloader_def_img = R.drawable.imgloader_def_img;
            if(image == optionImage.user_head)
                imgloader_def_img = R.drawable.user_head;
            else if(image == optionImage.group_avatar)
                imgloader_def_img = R.drawable.ls_group_avatar;

            c_2 options = new e()
                    .b(imgloader_def_img)
                    .a(imgloader_def_img)
                    .b(imgloader_def_img)
                    .a(false)
                    .b(true)
                    .a(new b(20))
                    .a();



            return options;

    }

    public enum optionImage {
        user_head,
        group_avatar
    }
}
