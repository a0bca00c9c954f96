/*
 * Runs a shopping list screen. Items kept in a TaskList are shown through ItemAdapter in a
 * ListView, added and edited through one dialog layout, checked off with fade animations, and
 * cleared in bulk with a Snackbar undo. onCreate builds the ad banner, the toolbar, the navigation
 * drawer (a RecyclerView using DrawerAdapter) and both floating buttons, then restores the list as
 * Gson JSON from SharedPreferences. onStop writes the list back to the same file and key. The
 * fields editedTitle, editedPriority and editedTask are scratch state that dialog listeners fill
 * in and the positive buttons read. completeTask and updateTask cast the clicked view's tag to
 * ShoppingItem, so each row view must carry its item as tag.
 */
package com.priratec.food.recipes;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.crosspromote.CrossPromote;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;

import java.lang.reflect.Type;
import java.util.Iterator;

import oklo.AnalyticsLogger;
import oklo.DrawerAdapter;
import oklo.ItemAdapter;
import oklo.ShoppingItem;
import oklo.TaskList;

/**
 * <h1>ToDo</h1>
 * <p>
 * This Activity helps you make a shopping list
 * </p>
 */

public class ShoppingListActivity extends AppCompatActivity {
    private Toolbar toolbar;

    private AdView adView;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    /**
     * tasks is the live list wrapped by listAdapter. removedTasks holds the batch taken out by the
     * latest removeCompletedTasks call, and the Snackbar undo reads it.
     */
    TaskList tasks;
    TaskList removedTasks;

    ItemAdapter listAdapter;

    Gson gson;

    private FloatingActionButton fab;
    private FloatingActionButton fabRemove;

    /**
     * editedTask is the item under edit in the update dialog. editedTitle and editedPriority hold
     * the current dialog input for both the add dialog and the update dialog.
     */
    ShoppingItem editedTask;
    ShoppingItem.Priority editedPriority;
    String editedTitle;

    // Navigation drawer strings
    int[] titleIds = {
            R.string.dr_home,
            R.string.drw_more_apps,
            R.string.drw_settings,
            R.string.drw_about
    };

    // Navigation drawer icons
    int iconIds[] = {
            R.drawable.drw_home,
            R.drawable.drw_more1,
            R.drawable.drw_settings,
            R.drawable.drw_about
    };

    // Navigation drawer image
    int launcherIcon = R.mipmap.ic_launcher;
    boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list);

        // Set content view and set AdView
        adView = findViewById(R.id.adView);
        // Banner visibility follows the ad result: VISIBLE once an ad loads, and GONE on failure,
        // so a failed banner takes no space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(AppConfig.adRequest());

        setTitle(R.string.shoppinglist);

        // Add a toolbar
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        AppConfig.currentActivity = this;

        //Assign id to recyclerview
        recyclerView = findViewById(R.id.RecyclerView);

        //Ensuring that any changes in content wont change size of RecyclerView
        recyclerView.setHasFixedSize(true);

        //Assignying adapter to RecyclerView
        String appName = getString(R.string.app_name);
        // The drawer adapter gets the parallel title and icon arrays plus the app name and
        // launcher icon.
        adapter = new DrawerAdapter(titleIds, iconIds, appName, launcherIcon);
        recyclerView.setAdapter(adapter);

        // List item click listener
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true here makes gestureDetector.onTouchEvent report true on the event
                // that completes a single tap. The drawer listener uses this to tell a tap from a
                // scroll or press.
                return true;
            }
        };

        // Drawer list click listener
        final GestureDetector gestureDetector = new GestureDetector(ShoppingListActivity.this, simpleOnGestureListener);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // Every touch passes through onInterceptTouchEvent. Only the event that ends a
                // single tap on a child row gets past this check.
                if (view != null && gestureDetector.onTouchEvent(motionEvent)) {

                    drawerLayout.closeDrawers(); //Closing drawer on item click
                    //Check to see which item was being clicked and perform appropriate action
                    switch (recyclerView.getChildAdapterPosition(view)) {

                        // Adapter positions 1 to 4 match titleIds in order: home, more apps,
                        // settings and about. Home just calls onBackPressed. Any other position,
                        // such as 0, does nothing in this switch.
                        case 1:
                            onBackPressed();
                            break;

                        case 2:
                            // CrossPromote receives its target address under the extra "URL" and
                            // its screen title under "title".
                            Intent intent = new Intent(ShoppingListActivity.this, CrossPromote.class);
                            intent.putExtra("URL", AppConfig.getMoreAppsUrl());
                            intent.putExtra("title", getString(R.string.more_apps));
                            startActivity(intent);
                            break;
                        case 3:
                            Intent i = new Intent(ShoppingListActivity.this, SettingsActivity.class);
                            startActivity(i);
                            break;
                        case 4:
                            // about dialog
                            DialogUtils.createAboutDialog(ShoppingListActivity.this).show();
                            break;
                    }
                    try {
                        // Position p is logged as the string of titleIds[p - 1]. For p = 0 the
                        // index is -1, and the resulting exception is caught below and sent to
                        // Crashlytics.
                        AnalyticsLogger.selectDrawerButton(getString(titleIds[recyclerView.getChildAdapterPosition(view) - 1]));
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    // Returning true claims the gesture for this listener. The tapped row's own
                    // children then do not complete a click.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });
        // A recyclerview requires a layout manager to be set before it can be used

        //Declaring layout manager as a linearlayout manager
        layoutManager = new LinearLayoutManager(this);

        //Setting the layout manager
        recyclerView.setLayoutManager(layoutManager);

        //Initializing Drawer Layout and ActionBarToggle
        drawerLayout = findViewById(R.id.DrawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {
            public void onDrawerOpened(View v) {
                super.onDrawerOpened(v);
            }

            public void onDrawerClosed(View v) {
                super.onDrawerClosed(v);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(drawerToggle);

        //Calling syncState() on drawer toggle will ensure the toggle icon automatically switches between the drawer arrow and back arrow
        drawerToggle.syncState();

        // Set the fab as fab
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {

            // Each press resets the scratch fields. An item added without typing or choosing gets
            // an empty name and BLUE.
            editedTitle = "";
            editedPriority = ShoppingItem.Priority.BLUE;

            View addIngredientView = getLayoutInflater().inflate(R.layout.dialog_add_ing, null);

            final AlertDialog addTaskDialog = new AlertDialog.Builder(ShoppingListActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.add_ingredient)
                    .setView(addIngredientView)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.add, (dialogInterface, which) -> {
                        ShoppingItem listItem = new ShoppingItem();
                        listItem.setName(editedTitle);
                        listItem.setColor(editedPriority);
                        // Title and priority are set before uncheck() is called on the item.
                        listItem.uncheck();
                        // insertSorted places the item by TaskList's own ordering. Its index is
                        // then looked up again to find its row. The fade-in runs only if that row
                        // is on screen, because getListItemView returns null otherwise.
                        tasks.insertSorted(listItem);
                        listAdapter.notifyDataSetChanged();
                        View newItemView = getListItemView(tasks.indexOf(listItem), findViewById(R.id.listview));
                        Animation fadeInAnimation = AnimationUtils.loadAnimation(ShoppingListActivity.this, R.anim.fade_in);
                        if (newItemView != null) {
                            newItemView.startAnimation(fadeInAnimation);
                        }
                    })
                    .create();

            EditText addTaskEditText = addIngredientView.findViewById(R.id.task_title);
            addTaskEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The whole text is copied on every change, so the positive button always
                    // reads the latest input.
                    editedTitle = s.toString();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            RadioGroup radioGroup = addIngredientView.findViewById(R.id.task_priority);
            radioGroup.setOnCheckedChangeListener((group, id) -> {
                RadioButton radioButton = group.findViewById(id);
                boolean isChecked = radioButton.isChecked();
                // Only a checked button changes editedPriority. An id other than the three known
                // buttons sets it to null.
                if (isChecked) {
                    if (id == R.id.task_priority_red) {
                        editedPriority = ShoppingItem.Priority.RED;
                    } else if (id == R.id.task_priority_blue) {
                        editedPriority = ShoppingItem.Priority.BLUE;
                    } else if (id == R.id.task_priority_green) {
                        editedPriority = ShoppingItem.Priority.GREEN;
                    } else {
                        editedPriority = null;
                    }
                }
            });

            // Resize the dialog when the keyboard is shown
            addTaskDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            addTaskDialog.show();
        });

        fabRemove = findViewById(R.id.fab_remove);
        // The remove button clears every checked item.
        fabRemove.setOnClickListener(view -> removeCompletedTasks());

        // Fresh empty lists are used unless the stored JSON restores one.
        tasks = new TaskList();
        removedTasks = new TaskList();
        gson = new Gson();

        // This is the same preferences file and key that onStop writes.
        SharedPreferences sharedPref = getSharedPreferences("ShoppingListPreferences", MODE_PRIVATE);
        String json = sharedPref.getString("TaskArrayList", null);
        Type type = new TypeToken<TaskList>() {}.getType();
        TaskList restoredTasks = null;
        try {
            // A missing key gives json == null, for which Gson returns null, so the empty list
            // stays. Malformed JSON is caught, logged to Crashlytics, and the empty list also
            // stays.
            restoredTasks = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Crashlytics.logException(e);
        }
        if (restoredTasks != null) {
            tasks = restoredTasks;
        }
        System.out.println("Loading: " + json);

        ListView listview = findViewById(R.id.listview);
        // The adapter is built after the restore, so it wraps the same TaskList object that every
        // later method changes in place. Assigning a new list to tasks after this point would
        // leave the ListView showing the old one.
        listAdapter = new ItemAdapter(ShoppingListActivity.this, tasks);
        listview.setAdapter(listAdapter);

        // The remove button is visible only when at least one item is checked.
        if (tasks.hasChecked()) { fabRemove.show(); } else { fabRemove.hide(); }


    }

    /**
     * Toggles the checked state of the item on the tapped row through a fade-out, reorder and
     * fade-in sequence.
     */
    public void completeTask(View buttonView) {
        final ShoppingItem item = (ShoppingItem) buttonView.getTag();
        final int index = tasks.indexOf(item);
        // An item that is no longer in tasks, where indexOf gives -1, is ignored.
        if (index < 0) { System.out.println("Weird index?"); return; }
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The item is toggled only after fade-out ends, so the old row finishes fading before
            // the list is reordered. The tapped item itself is toggled, wherever it stands by then.
            @Override
            public void onAnimationEnd(Animation animation) {
                item.toggle();
                tasks.reposition(item);
                // fabRemove shows only when some item is checked and the add button is visible.
                // Otherwise it hides, for example after the last checked item is unchecked.
                if (tasks.hasChecked() && fab.getVisibility() == View.VISIBLE) {
                    fabRemove.show();
                } else { fabRemove.hide(); }
                listAdapter.notifyDataSetChanged();
                // The row is looked up at the item's index after reposition, so the fade-in plays
                // where the item now sits, if that row is on screen.
                View oldView = getListItemView(tasks.indexOf(item), findViewById(R.id.listview));
                if (oldView != null) {
                    oldView.startAnimation(fadeInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        // The toggle happens only in the fade-out's end callback. If the row is off screen, no
        // animation starts and the item keeps its state.
        View oldView = getListItemView(tasks.indexOf(item), findViewById(R.id.listview));
        if (oldView != null) {
            oldView.startAnimation(fadeOutAnimation);
        } else {
            System.out.println("NULL, DO STUFF!");
        }

    }

    /**
     * Collects the checked items into a new TaskList that replaces removedTasks, so undo restores
     * only this call's batch. Visible rows then fade out and off-screen ones are removed at once.
     */
    public final void removeCompletedTasks() {
        Iterator<ShoppingItem> iterator = tasks.iterator();
        TaskList removedItems = new TaskList();
        while (iterator.hasNext()) {
            ShoppingItem item = iterator.next();
            if (item.isChecked()) {
                removedItems.add(item);
            }
        }
        removedTasks = removedItems;
        // One Animation instance is shared by every visible checked row. Its end callback sweeps
        // all of tasks and removes each checked item, not just one.
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Iterator<ShoppingItem> itemIterator = tasks.iterator();
                while (itemIterator.hasNext()) {
                    if (itemIterator.next().isChecked()) {
                        // Iterator.remove is used so items can be deleted while the loop walks the
                        // list.
                        itemIterator.remove();
                    }
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A row that is off screen gets no animation end, so its item is removed immediately.
        for (ShoppingItem item : removedTasks) {
            View oldView = getListItemView(tasks.indexOf(item), findViewById(R.id.listview));
            if (oldView != null) {
                oldView.startAnimation(fadeOutAnimation);
            } else {
                tasks.remove(item);
                listAdapter.notifyDataSetChanged();
            }
        }
        fabRemove.hide();
        AnimationUtils.loadAnimation(this, R.anim.fab_in).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.requestLayout();
                fabRemove.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // fabOut is played on both buttons by the undo action. When it ends, both buttons request
        // layout again.
        final Animation fabOut = AnimationUtils.loadAnimation(this, R.anim.fab_out);
        fabOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.requestLayout();
                fabRemove.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Undo lasts for LENGTH_LONG. It reinserts each removed item in sorted order, fades in the
        // rows on screen, and shows the remove button again, since the restored items are still
        // checked.
        Snackbar.make(findViewById(R.id.coordinator), R.string.remove_completed, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, view -> {
                    for (ShoppingItem item : removedTasks) {
                        tasks.insertSorted(item);
                    }
                    listAdapter.notifyDataSetChanged();
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                    for (ShoppingItem item : removedTasks) {
                        View oldView = getListItemView(tasks.indexOf(item), findViewById(R.id.listview));
                        if (oldView != null) {
                            oldView.startAnimation(fadeInAnimation);
                        }
                    }
                    fabRemove.show();
                    findViewById(R.id.fab).startAnimation(fabOut);
                    findViewById(R.id.fab_remove).startAnimation(fabOut);
                }).show();
    }

    /**
     * Opens the item dialog prefilled with the tapped item's name and color. The positive button
     * writes the edited values back into that same item in place.
     */
    public void updateTask(View buttonView) {
        editedTask = (ShoppingItem) buttonView.getTag();
        int index = tasks.indexOf(editedTask);
        editedTitle = editedTask.getName();
        editedPriority = editedTask.getColor();
        // originalPriority is kept so the item is repositioned only when its color changed. A name
        // change alone keeps the item where it is.
        final ShoppingItem.Priority originalPriority = editedTask.getColor();
        if (index < 0) { System.out.println("Weird index?"); return; }

        View addTaskView = getLayoutInflater().inflate(R.layout.dialog_add_ing, null);

        final AlertDialog addTaskDialog = new AlertDialog.Builder(ShoppingListActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(addTaskView)
                .setTitle(R.string.update_ing)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.update, (dialogInterface, i) -> {
                    editedTask.setName(editedTitle);
                    editedTask.setColor(editedPriority);
                    if (!originalPriority.equals(editedPriority)) {
                        tasks.reposition(editedTask);
                    }
                    listAdapter.notifyDataSetChanged();
                })
                .create();

        EditText addTaskEditText = addTaskView.findViewById(R.id.task_title);
        // append fills in the current name before the watcher is added, so the prefill does not
        // pass through onTextChanged. editedTitle already holds the name.
        addTaskEditText.append(editedTitle);
        addTaskEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editedTitle = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        RadioGroup radioGroup = addTaskView.findViewById(R.id.task_priority);
        // The current color's button is checked before the change listener is attached, so this
        // preselection leaves editedPriority as it is.
        if (editedPriority == ShoppingItem.Priority.RED) {
            radioGroup.check(R.id.task_priority_red);
        } else if (editedPriority == ShoppingItem.Priority.BLUE) {
            radioGroup.check(R.id.task_priority_blue);
        } else if (editedPriority == ShoppingItem.Priority.GREEN) {
            radioGroup.check(R.id.task_priority_green);
        }
        radioGroup.setOnCheckedChangeListener((group, id) -> {
            RadioButton radioButton = group.findViewById(id);
            boolean isChecked = radioButton.isChecked();
            if (isChecked) {
                if (id == R.id.task_priority_red) {
                    editedPriority = ShoppingItem.Priority.RED;
                } else if (id == R.id.task_priority_blue) {
                    editedPriority = ShoppingItem.Priority.BLUE;
                } else if (id == R.id.task_priority_green) {
                    editedPriority = ShoppingItem.Priority.GREEN;
                } else {
                    editedPriority = null;
                }
            }
        });

        // Resize the dialog when the keyboard is shown
        addTaskDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        addTaskDialog.show();

    }

    /**
     * Only the default instance state is saved here. The list itself is persisted in onStop.
     */
    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Serialization uses the same TaskList type token as the load in onCreate. If it throws,
        // json stays null.
        Type type = new TypeToken<TaskList>() {}.getType();
        String json = null;
        try {
            json = gson.toJson(tasks, type);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        System.out.println("Saving: " + json);

        SharedPreferences sharedPref = getSharedPreferences("ShoppingListPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Storing null removes the key, and the next load then starts from an empty list.
        editor.putString("TaskArrayList", json);
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }
    /**
     * Maps an adapter position to its row view, or returns null when that row is not on screen.
     * ListView keeps child views only for visible rows, and child 0 is the first visible position.
     * Example: with first visible 5 and 4 children, positions 5 to 8 are covered; position 7
     * returns child 2, position 9 returns null, and so does -1 from indexOf.
     */
    public static View getListItemView(int position, ListView listView) {
        // the value of first visible item index
        int firstVisiblePosition = listView.getFirstVisiblePosition();

        // the value of last visible item index
        int lastVisiblePosition = firstVisiblePosition + listView.getChildCount() - 1;

        if ((position < firstVisiblePosition) || (position > lastVisiblePosition)) {
            System.out.println("Invisible view!");
            return null;
        }
        return listView.getChildAt(position - firstVisiblePosition);
    }
}
