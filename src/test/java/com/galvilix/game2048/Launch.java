package com.galvilix.game2048;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity as the launcher would and prints what its screen shows. Run it with
 * mvn -q test -Dtest=Launch; plain mvn test does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(((TextView) activity.findViewById(R.id.textViewScore)).getText().toString().replace('\n', ' '));
        System.out.println(((TextView) activity.findViewById(R.id.textViewBest)).getText().toString().replace('\n', ' '));
        TableLayout table = (TableLayout) activity.findViewById(R.id.table_layout);
        for (int i = 0; i < 4; i++)
        {
            StringBuilder line = new StringBuilder();
            for (int j = 0; j < 4; j++)
            {
                TextView cell = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(j);
                String tile = cell.getText().toString().trim();
                line.append(String.format("%6s", tile.isEmpty() ? "." : tile));
            }
            System.out.println(line);
        }
    }
}
