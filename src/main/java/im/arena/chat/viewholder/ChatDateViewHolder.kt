/*
 * Bare view holder that keeps its item view and binds nothing.
 */
package im.arena.chat.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ChatDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
