/*
 * Shows letters in the platform's single-line list item and tints only the row at selectedPosition
 * with the stored colour, painting every other row black. The setters only store values, so rows
 * pick them up the next time getView runs for them.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The list of letters; the selected one shows in the chosen colour, the others in black.
 */
public class AlphabetAdapter extends ArrayAdapter<String> {
    private int selectedPosition;
    private int color;

    public AlphabetAdapter(Context context, List<String> letters) {
        super(context, android.R.layout.simple_list_item_1, letters);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Set on every row, because a recycled view may still carry an earlier tint.
        view.setTextColor(position == selectedPosition ? color : Color.BLACK);
        return view;
    }
}
