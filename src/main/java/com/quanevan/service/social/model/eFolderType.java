/*
 * Folder owner kinds: one institution content folder, two group folders and five personal media
 * folders.
 */
package com.quanevan.service.social.model;

/**
 * 文件夹所属类型 enum
 *
 */

public enum eFolderType {
    inst_content_folder,
    group_book_folder,
    group_courseware_folder,
    my_book_folder,
    my_video_folder,
    my_slide_folder,
    my_audio_folder,
    my_dubbing_folder /*我的音频翻译*/,
}
