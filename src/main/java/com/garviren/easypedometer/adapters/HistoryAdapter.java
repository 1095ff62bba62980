/*
 * Fills each row of a list with one history record, showing its date text and its distance
 * converted to kilometres or miles. getView inflates the row layout given to the constructor only
 * when no recycled view is offered. It keeps the row's text views in a ViewHolder stored as the
 * view's tag, then reads the record at that position from the list passed to the constructor.
 */
package com.garviren.easypedometer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garviren.easypedometer.R;
import com.garviren.easypedometer.gettersetters.HistoryGetterSetters;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HistoryGetterSetters> {
    List<HistoryGetterSetters> _data = new ArrayList<HistoryGetterSetters>();
    int row;
    Context _context;
    LayoutInflater inflater;

    public HistoryAdapter(Context context, int textViewResourceId,
                          List<HistoryGetterSetters> objects) {
        super(context, textViewResourceId, objects);
        _data = objects;
        row = textViewResourceId;
        _context = context;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(row, parent, false);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);

            holder.tvDistance = (TextView) convertView
                    .findViewById(R.id.tvDistance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryGetterSetters historyGetterSetters = _data.get(position);
        String distanceUnit = historyGetterSetters.getDistanceUnit();
        String distanceValue = historyGetterSetters.getDistance();
        // The distance string must parse as a float, so null or non-numeric text throws here.
        float fDistanceValue = Float.parseFloat(distanceValue);

        // The stored distance is treated as meters. Only the exact string "metric" picks
        // kilometres and any other unit falls through to miles: "5000" metric gives "5.0"
        // kilometres, while "1609.34" in any other unit gives "1.0" miles.
        if (distanceUnit.equals("metric")) {
            String distanceValueKiloMeters = (fDistanceValue / 1000) + " "
                    + _context.getString(R.string.kilometers);
            holder.tvDistance.setText(distanceValueKiloMeters);
        } else {
            String distanceValueMiles = (fDistanceValue / 1609.34F) + " "
                    + _context.getString(R.string.miles);
            holder.tvDistance.setText(distanceValueMiles);
        }

        holder.tvDate.setText(historyGetterSetters.getDate());

        return convertView;
    }

    public static class ViewHolder {
        public TextView tvDate;
        public TextView tvDistance;
        public TextView tvCalories;
    }
}
