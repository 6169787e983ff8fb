/*
 * Builds the subtitle selection list for a playlist item and answers which subtitle languages the
 * item carries. Subtitle type "ch" marks Chinese, and any other type counts as non-Chinese.
 * Bilingual "type&ch" entries come first, then one entry per subtitle, then a "none" entry. The
 * "none" entry is checked only when no other entry matches the current type from SubtitleSettings.
 */
package app.video

import android.content.Context
import com.cj.video.widget.dialog.CustomListDialog
import com.dalvavex.newstart.video.datamanager.PlaylistItem

object SubtitleDialogHelper {
  
  /**
   * 构建字幕选择对话框
   * 支持双语字幕和单语字幕切换
   */
  fun buildSubtitleDialog(context: Context, playlistItem: PlaylistItem?): CustomListDialog.Builder {
    // A null item or an empty subtitle list returns this builder with no items.
    val builder = CustomListDialog.Builder(context)
    
    playlistItem?.playlistSubtitles?.let { subtitles ->
      if (subtitles.isNotEmpty()) {
        // 根据视频切换当前激活的字幕
        SubtitleSettings.getInstance().changeSubtitleByVideo(playlistItem, false)
        
        // This is read after changeSubtitleByVideo, so any type that call sets for this video is
        // what the entries are matched against.
        val currentSubtitleType = SubtitleSettings.getInstance().getLocalType()
        // Set when any bilingual or single-language entry matches; if none does, the "none" entry
        // becomes the checked one. For example, with types en and ch and a current type of "fr",
        // nothing matches and "none" is checked.
        var hasCheckedItem = false
        
        // 检查是否有双语字幕（中文 + 非中文）
        val hasChinese = hasChineseSubtitle(playlistItem)
        val hasNonChinese = hasNonChineseSubtitle(playlistItem)
        
        // 添加双语字幕选项
        if (hasChinese && hasNonChinese) {
          // One bilingual entry is added per non-Chinese subtitle. Types en, ja and ch give
          // "en&ch" and "ja&ch", followed by three single-language entries.
          for (subtitle in subtitles) {
            // 非中文字幕添加中文双语选项
            if (subtitle.type != "ch") {
              // Type "en" gives key "en&ch"; the label takes the first character of typeName, so
              // an empty typeName throws here.
              val bilingualType = subtitle.type + "&ch"
              builder.addItem(CustomListDialog.ListItem(
                "双语中${subtitle.typeName.substring(0, 1)}文",
                currentSubtitleType == bilingualType,
                bilingualType
              ))
              
              if (currentSubtitleType == bilingualType) {
                hasCheckedItem = true
              }
            }
          }
        }
        
        // 添加单语字幕选项
        for (subtitle in subtitles) {
          // A current type of "en&ch" checks only the bilingual entry, so single "en" stays
          // unchecked.
          builder.addItem(CustomListDialog.ListItem(
            subtitle.typeName,
            currentSubtitleType == subtitle.type,
            subtitle.type
          ))
          
          if (currentSubtitleType == subtitle.type) {
            hasCheckedItem = true
          }
        }
        
        // 添加"不显示字幕"选项
        builder.addItem(CustomListDialog.ListItem(
          "不显示字幕",
          !hasCheckedItem,
          "none"
        ))
      }
    }
    
    return builder
  }
  
  /**
   * 检查是否有双语字幕
   */
  fun hasBilingualSubtitles(playlistItem: PlaylistItem?): Boolean {
    // The early return false exits the whole function from inside the inline let, so an empty list
    // never reaches the checks.
    return playlistItem?.playlistSubtitles?.let { subtitles ->
      if (subtitles.isEmpty()) return false
      
      val hasChinese = subtitles.any { it.type == "ch" }
      val hasNonChinese = subtitles.any { it.type != "ch" }
      hasChinese && hasNonChinese
    } ?: false
  }
  
  /**
   * 检查是否有非中文字幕
   */
  fun hasNonChineseSubtitle(playlistItem: PlaylistItem?): Boolean {
    return playlistItem?.playlistSubtitles?.let { subtitles ->
      subtitles.any { it.type != "ch" }
    } ?: false
  }
  
  /**
   * 检查是否有中文字幕
   */
  fun hasChineseSubtitle(playlistItem: PlaylistItem?): Boolean {
    return playlistItem?.playlistSubtitles?.let { subtitles ->
      subtitles.any { it.type == "ch" }
    } ?: false
  }
}
