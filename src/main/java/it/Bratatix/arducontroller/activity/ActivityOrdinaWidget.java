package it.Bratatix.arducontroller.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.lannono.arducontroller.huawei.R;

import app.widget.BaseWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user reorder widgets by dragging. The save action returns the new order as an array of
 * widget ids under "ids_widget".
 */
public class ActivityOrdinaWidget extends GeneralActivity {
    public WidgetOrdineAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.ordina_widget);
        setContentView(R.layout.activity_ordina_widget);

        String listaWidgetJson = getIntent().getStringExtra("lista_widget");

        ArrayList<BaseWidget> widgets = new ArrayList<>();
        // Any exception while reading the JSON empties the list, so a partly read list is never
        // shown. The screen then shows the empty view and offers no save action.
        try {
            JSONArray array = new JSONArray(listaWidgetJson);
            for(int i = 0; i < array.length(); i++) {
                JSONObject o = (JSONObject) array.get(i);
                widgets.add(BaseWidget.createFromJson(o, this, null));
            }
        } catch(Exception e) {
            e.printStackTrace();
            widgets.clear();
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new WidgetOrdineAdapter(widgets);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration divider = new DividerDecoration();
        recyclerView.addItemDecoration(divider);

        // Dragging edits adapter.items in place, and that same list is read when saving.
        ItemTouchHelper.Callback callback = new WidgetMoveCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        TextView emptyTextView = findViewById(R.id.empty_view);
        // Visibility is decided only once, here. Dragging reorders the list but never changes its
        // size.
        if(widgets.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The save item is added only when there is something to order. Its id 50 must match the
        // case in onOptionsItemSelected.
        if(adapter.getItemCount() > 0) {
            menu.add(0, 50, 0, R.string.salva);
            MenuItem salva = menu.findItem(50);
            salva.setIcon(R.drawable.ic_save_white_24dp);
            salva.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case 50:
                // Ids are read in the current display order. For example, after dragging the third
                // widget to the top, the array is [id3, id1, id2].
                List<BaseWidget> items = adapter.items;
                long[] ids = new long[items.size()];
                for(int i = 0; i < items.size(); i++)
                    ids[i] = items.get(i).id;

                Intent data = new Intent();
                data.putExtra("ids_widget", ids);
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Draws a gray line, 2 px wide, under every row.
     */
    public static final class DividerDecoration extends RecyclerView.ItemDecoration {
        public final Paint paint;

        public DividerDecoration() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(2.f);
            paint.setColor(Color.GRAY);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Reserves space below each row equal to the stroke width (floor of 2.0, so 2 px), so
            // the line does not cover the next row.
            outRect.set(0, 0, 0, (int) Math.floor(paint.getStrokeWidth()));
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

            // Only the children currently attached are drawn, which is enough because off-screen
            // rows are not visible.
            for(int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int startX = layoutManager.getDecoratedLeft(child);
                int y = layoutManager.getDecoratedBottom(child);
                int stopX = layoutManager.getDecoratedRight(child);
                c.drawLine(startX, y, stopX, y, paint);
            }
        }
    }

    /**
     * A marker interface with no methods. WidgetMoveCallback casts it back to WidgetOrdineAdapter
     * to reach the list.
     */
    public interface OrderableAdapter {
    }

    @SuppressWarnings("rawtypes")
    public static final class WidgetMoveCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {

        public final OrderableAdapter adapter;

        public WidgetMoveCallback(WidgetOrdineAdapter dataAdapter) {
            this.adapter = dataAdapter;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder) {
            // Rows can be dragged only vertically, which matches the vertical list.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Rows cannot be swiped away: onSwiped has nothing to do.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override public boolean onMove(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder source,
                                        @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            WidgetOrdineAdapter widgetAdapter = (WidgetOrdineAdapter) adapter;
            List<BaseWidget> widgets = widgetAdapter.items;

            // Move the dragged widget one position at a time up to the target
            if (fromPosition < toPosition) {
                // For example, moving from 1 to 3 swaps (1,2) and then (2,3). The item ends at 3
                // and the items it passed each shift up one place, which is exactly what a single
                // notifyItemMoved describes.
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(widgets, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(widgets, i, i - 1);
                }
            }
            // The notification comes after the list already matches the new order, so the rebound
            // rows show the right widgets.
            widgetAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    public static final class WidgetOrdineViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView iconView;

        public WidgetOrdineViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.textViewNome);
            iconView = itemView.findViewById(R.id.imageViewWidget);
        }
    }

    public static final class WidgetOrdineAdapter extends
            RecyclerView.Adapter implements OrderableAdapter {

        /**
         * This is the caller's list itself, not a copy. The drag callback edits it and the save
         * action reads it.
         */
        public final List<BaseWidget> items;

        public WidgetOrdineAdapter(ArrayList<BaseWidget> widgets) {
            this.items = widgets;
        }

        @SuppressWarnings("NullableProblems")
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater
                    .inflate(R.layout.riga_dati_widget_per_ordinamento, parent, false);

            return new WidgetOrdineViewHolder(view);
        }

        @SuppressWarnings("NullableProblems")
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            WidgetOrdineViewHolder widgetHolder = (WidgetOrdineViewHolder) holder;
            BaseWidget widget = items.get(position);

            // The label is "<pin text> <pin>", plus " - name" when the name is non-empty. For
            // example, pin 7 named "Lamp" gives "<pin text> 7 - Lamp".
            StringBuilder testo = new StringBuilder(String.format(Locale.ENGLISH, "%s %d",
                    widget.context.getString(R.string.pin), widget.pin));
            String name = widget.name;
            if(name != null && !name.isEmpty()) {
                testo.append(" - ");
                testo.append(widget.name);
            }
            widgetHolder.nameView.setText(testo.toString());
            widgetHolder.iconView.setImageResource(widget.getIconResId());
        }

        @Override public int getItemCount() {
            return items.size();
        }
    }
}
