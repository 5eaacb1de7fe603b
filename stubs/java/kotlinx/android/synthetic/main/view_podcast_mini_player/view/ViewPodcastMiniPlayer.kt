// Stand-in for the accessors that the Kotlin Android Extensions compiler plugin would generate for
// view_podcast_mini_player (the plugin cannot run under kotlin-maven-plugin): each finds its view.
package kotlinx.android.synthetic.main.view_podcast_mini_player.view

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.sytetor.core.R

val View.close_btn: ImageView get() = findViewById(R.id.close_btn)
val View.play_state_btn: ImageView get() = findViewById(R.id.play_state_btn)
val View.progress_tv: TextView get() = findViewById(R.id.progress_tv)
val View.track_prg_bar: SeekBar get() = findViewById(R.id.track_prg_bar)
val View.title_tv: TextView get() = findViewById(R.id.title_tv)
val View.desc_tv: TextView get() = findViewById(R.id.desc_tv)
val View.thumbnail_imv: ImageView get() = findViewById(R.id.thumbnail_imv)
