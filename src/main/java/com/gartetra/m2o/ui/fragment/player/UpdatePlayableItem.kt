/*
 * Refreshes the player's program title and song line from the playing item, and skips null items
 * and ads. The song TextView's tag caches the last title and text pair, so the line is rebuilt
 * only when that pair changes. In short form only the text is shown; otherwise HTML pairs the
 * coloured text with the upper-cased title.
 */
package com.gartetra.m2o.ui.fragment.player

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.gartetra.m2o.R
import com.gartetra.m2o.ui.fragment.player.extension.updateProgramTitle
import it.solmevo.m2o.app.player.model.PlayableItem
import java.util.Locale

internal fun updatePlayableItem(
    playerFragment: PlayerFragment,
    playableItem: PlayableItem?,
    shortForm: Boolean
) {
    if (playableItem == null || playableItem.isAd) {
        return
    }
    playerFragment.updateProgramTitle()
    // The view's tag holds the last shown title and text, so the song text is rebuilt only when
    // either changes (the episodes of a programme all carry its title).
    val shown = playableItem.currentContentTitle to playableItem.currentContentText
    if (playerFragment.requireView().findViewById<TextView>(R.id.textPlayerSong)?.tag != shown) {
        playerFragment.requireView().findViewById<TextView>(R.id.textPlayerSong)?.tag = shown
        when {
            // If either part is missing the line is cleared rather than half shown.
            playableItem.currentContentText == null || playableItem.currentContentTitle == null -> {
                playerFragment.requireView().findViewById<TextView>(R.id.textPlayerSong)?.text = null
            }
            else -> {
                // Both strings are HTML-escaped before insertion. The colour from %X, for example
                // FF112233, loses its first two digits, leaving 112233 for the font tag.
                playerFragment.requireView().findViewById<TextView>(R.id.textPlayerSong)?.text =
                    if (shortForm) playableItem.currentContentText else HtmlCompat.fromHtml(
                        String.format(
                            "<font color='#%s'>%s</font> - %s",
                            String.format(
                                "%X",
                                ContextCompat.getColor(
                                    playerFragment.requireContext(),
                                    R.color.colorText
                                )
                            ).substring(2), // drop the alpha channel
                            TextUtils.htmlEncode(playableItem.currentContentText ?: ""),
                            TextUtils.htmlEncode(playableItem.currentContentTitle?.uppercase(Locale.ENGLISH) ?: "")
                        ),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
            }
        }
    }
}
