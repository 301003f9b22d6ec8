package com.velvovik.alvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.files2.FileListAdapter;
import app.files2.MeasureState;
import androidx.documentfile.provider.DocumentFile;
import app.files2.FileFilter;
import app.files.DocumentFileUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

// Lists the KML files of the data folder for opening or saving
public class FileListActivity extends AppCompatActivity implements TextWatcher
{
    /**
     * Request code from the caller's "requestCode" extra: 100 and 300 open a file, 200 and 400
     * save one. Any other value sets neither title.
     */
    public int             requestMode = 0;
    /**
     * fileChosen and fileDeleted decide in finish() whether the caller gets RESULT_OK.
     */
    public boolean         fileChosen = false;
    public boolean         fileDeleted = false;
    public ListView        fileList;
    public FileListAdapter fileAdapter;
    public TextView        emptyView;
    public TextView        saveDescription;
    public LinearLayout    buttonLayout;
    public EditText        searchField;
    public ImageButton     changeFolderButton;

    public ActivityResultLauncher<Intent> folderPickerLauncher;

    public MeasureState    storage = null;

    /**
     * Full file name including ".kml", as sent back to the caller in the "filename" extra.
     */
    public String selectedFileName = "";

    public String[] fileNames;

    /**
     * Build.VERSION.SDK is the API level as a string; it is parsed once here.
     */
    public final Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);

    /**
     * Leaves without choosing. finish() still reports RESULT_OK if a selected file was deleted
     * earlier in this session.
     */
    public void CancelFile(View view)
    {
        fileChosen = false;
        finish();
    }

    /**
     * Saves under the trimmed search text plus ".kml", so "  plot 7 " becomes "plot 7.kml".
     */
    public void SaveFile(View view)
    {
        final String name = searchField.getText().toString().trim();
        // The check uses allItems rather than the filtered view, so an existing name is caught
        // even when the search hides it.
        if(fileAdapter != null && fileAdapter.allItems.contains(name + ".kml"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.file_overwrite_q, name)).setCancelable(false)
                   .setPositiveButton(R.string.btn_text_Yes, new DialogInterface.OnClickListener()
                   {
                       public final void onClick(DialogInterface dialog, int which)
                       {
                           // Overwriting removes both the old .kml and its .jpg screenshot, so no
                           // old screenshot stays under the reused name.
                           deleteFilesFor(name);
                           fileChosen = true;
                           selectedFileName = name + ".kml";
                           finish();
                       }
                   })
                   .setNegativeButton(R.string.btn_text_No, new OverwriteCancelListener());
            builder.create().show();
        }
        else
        {
            fileChosen = true;
            selectedFileName = name + ".kml";
            finish();
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after){}

    /**
     * Filters on every keystroke, so the list matches the text typed so far.
     */
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if(fileAdapter != null)
        {
            new FileFilter(fileAdapter).filter(s.toString());
        }
    }

    public final void afterTextChanged(Editable s){}

    /**
     * Overridden so that every exit path, including back and the dialogs, sets a result.
     */
    public final void finish()
    {
        Intent result;
        int resultCode;
        // After the selected file is deleted, this branch is reached with an empty name. The
        // caller then gets RESULT_OK with "filename" set to "".
        if((fileChosen || fileDeleted) && (selectedFileName != null))
        {
            // Reuses the launching intent and its extras, retargeted at MapAreaMeterActivity.
            result = getIntent();
            result.putExtra("filename", selectedFileName);
            result.setComponent(new ComponentName(this, MapAreaMeterActivity.class));
            resultCode = Activity.RESULT_OK;
        }
        else
        {
            result = new Intent();
            resultCode = Activity.RESULT_CANCELED;
        }
        setResult(resultCode, result);
        super.finish();
    }

    /**
     * Builds the adapter from fileNames, so scanFolder must run first.
     */
    public final void loadFileList()
    {
        try
        {
            fileAdapter = new FileListAdapter(this, fileNames, requestMode);
            fileList.setAdapter(fileAdapter);
            fileList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // In open mode a tap returns the file at once. In save-as mode it only copies
                    // the name into the field for editing.
                    selectedFileName = (String)fileList.getAdapter().getItem(position);
                    // open requests
                    if((requestMode == 100) ||
                       (requestMode == 300))
                    {
                        fileChosen = true;
                        finish();
                    }
                    // save-as requests
                    if((requestMode == 200) ||
                       (requestMode == 400))
                    {
                        // Splits at the last dot only: "north.field.kml" gives "north.field", and
                        // a name without a dot stays whole.
                        String shortName = selectedFileName.split("\\.(?=[^\\.]+$)")[0];
                        searchField.setText(shortName);
                        // Puts the cursor at the end so typing extends the name.
                        searchField.setSelection(searchField.getText().length());
                    }
                }
            });
        }
        catch(Exception e)
        {
            e.toString();
        }
    }


    /**
     * Fills fileNames with the .kml files in the folder at uri. This needs a persisted grant for
     * exactly this uri with both read and write. Without one it launches the folder picker and
     * returns, leaving fileNames as it was.
     */
    public final void scanFolder(Uri uri)
    {
        Context context = getApplicationContext();

        boolean isAllowed = false;

        if(uri != null)
        {
            uri.toString();

            ContentResolver contRes = context.getContentResolver();
            List<UriPermission> uriPermList = contRes.getPersistedUriPermissions();
            for(UriPermission uriPerm : uriPermList)
            {
                uriPerm.getUri().toString();
                uriPerm.isReadPermission();
                uriPerm.isWritePermission();
                // Uri.equals compares the encoded strings, so a grant on a parent tree or a
                // differently encoded uri does not count.
                if(uriPerm.getUri().equals(uri) && uriPerm.isReadPermission() && uriPerm.isWritePermission())
                {
                    isAllowed = true;
                    break;
                }
            }
        }
        if(!isAllowed)
        {
            // no persisted read/write access yet: ask the user to pick the folder
            Uri mustBeTreeDocumentUri = MeasureState.folderUri;
            if(mustBeTreeDocumentUri == null)
            {
                // Start location offered to the picker when no folder has been chosen yet.
                mustBeTreeDocumentUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments%2Fplanimeter");
            }
            DocumentFileUtils.launchOpenDocumentTree(folderPickerLauncher, mustBeTreeDocumentUri);

            // The picker's answer arrives later through folderPickerLauncher.
            return;
        }

        String[] result = new String[0];
        if(uri != null)
        {
            Collection<String> arrayList = new ArrayList<String>();

            DocumentFile dir = DocumentFile.fromTreeUri(getApplicationContext(), uri);
            if(dir.isDirectory())
            {
                DocumentFile[] fileList = dir.listFiles();
                for(DocumentFile fileItem: fileList)
                {
                    fileItem.getName();
                    // Only plain files count, not folders, and the match is case-sensitive:
                    // "plot.KML" is not listed.
                    if(fileItem.isFile() && fileItem.getName().endsWith(".kml"))
                    {
                        arrayList.add(fileItem.getName());
                    }
                }
                // Order is whatever listFiles returns; only the delete path sorts.
                result = arrayList.toArray(new String[0]);
            }
        }
        else
        {
            result = null;
        }
        fileNames = result;
    }

    /**
     * name is the base name without extension. The data file and its screenshot are removed
     * together from the folder at MeasureState.folderUri.
     */
    public final void deleteFilesFor(String name)
    {
        DocumentFileUtils.deleteDocument(getApplicationContext(), MeasureState.folderUri, name + ".kml");
        DocumentFileUtils.deleteDocument(getApplicationContext(), MeasureState.folderUri, name + ".jpg");
   }


    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item)
    {
        // info.position indexes the adapter, so name is a full file name with its extension.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        final String name = (String)fileAdapter.getItem(info.position);

        switch(item.getItemId())
        {
            case R.id.file_list_context_open:
                selectedFileName = name;
                fileChosen = true;
                finish();
                return true;
            case R.id.file_list_context_delete:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.file_delete_q).setCancelable(false)
                       .setPositiveButton(R.string.btn_text_Yes, new DialogInterface.OnClickListener()
                       {
                           public final void onClick(DialogInterface dialog, int which)
                           {
                               // deleteFilesFor expects the base name, so the extension is
                               // stripped first.
                               String name2 = name.split("\\.(?=[^\\.]+$)")[0];
                               deleteFilesFor(name2);
                               // Deleting the caller's selected file clears the selection and sets
                               // fileDeleted, so finish() reports the file as gone.
                               if(name.equals(selectedFileName))
                               {
                                   selectedFileName = "";
                                   fileDeleted = true;
                               }

                               // Rescans, replaces both lists, then reapplies the current search
                               // text so the user's filter survives the delete.
                               scanFolder(MeasureState.folderUri);
                               if(fileAdapter != null)
                               {
                                   String[] res = fileNames;
                                   // Sorts in place, so fileNames itself ends up sorted too.
                                   Arrays.sort(res);
                                   fileAdapter.allItems = Arrays.asList(res);
                                   fileAdapter.visibleItems = Arrays.asList(res);
                                   fileAdapter.notifyDataSetChanged();
                                   new FileFilter(fileAdapter).filter(searchField.getText());
                               }
                           }
                       })
                       .setNegativeButton(R.string.btn_text_No, new DeleteCancelListener());
                builder.create().show();
                return true;
            }
            case R.id.file_list_context_screenshot:
            {
                try
                {
                    Dialog settingsDialog = new Dialog(this);
                    settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    settingsDialog.setContentView(R.layout.screenshot_dialog);
                    ImageView ivScreenshot = (ImageView)settingsDialog.findViewById(R.id.ivScreenshot);
                    Context context = getApplicationContext();
                    String name2 = name.split("\\.(?=[^\\.]+$)")[0];
                    // The screenshot is the .jpg with the same base name as the data file.
                    DocumentFile docFile = DocumentFileUtils.findDocumentFile(context, MeasureState.folderUri, name2 + ".jpg");
                    ContentResolver cr = context.getContentResolver();
                    Uri uriJpg = docFile.getUri();
                    InputStream inScrJpg = cr.openInputStream(uriJpg);
                    if(inScrJpg != null)
                    {
                        // createFromStream decodes the whole image, so the stream can be closed
                        // right after.
                        Drawable drawSrcJpg = Drawable.createFromStream(inScrJpg, docFile.getName());
                        inScrJpg.close();
                        ivScreenshot.setImageDrawable(drawSrcJpg);
                    }
                    settingsDialog.show();
                }
                catch(Exception e)
                {
                    e.toString();
                }
                return true;
            }
            case R.id.file_list_context_share:
            {
                // One intent serves all three buttons. Each button sets its own text, type and
                // stream before starting the chooser.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject_data_files));
                intent.putExtra(Intent.EXTRA_EMAIL, "");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.file_attachment_title);
                builder.setMessage(R.string.attachment_option_msg)
                       .setCancelable(true)
                       .setPositiveButton(R.string.btn_text_screenshot_image, new DialogInterface.OnClickListener()
                       {
                           public final void onClick(DialogInterface dialog, int which)
                           {
                               Context context = FileListActivity.this;
                               intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_screenshot_text));
                               intent.setType("image/jpeg");
                               String name2 = name.split("\\.(?=[^\\.]+$)")[0];
                               DocumentFile docFile = DocumentFileUtils.findDocumentFile(context.getApplicationContext(), MeasureState.folderUri, name2 + ".jpg");
                               if (docFile != null) intent.putExtra(Intent.EXTRA_STREAM, docFile.getUri());
                               context.startActivity(Intent.createChooser(intent, context.getString(R.string.chooser_share_files_text)));
                           }
                       });
                builder.setNeutralButton(R.string.btn_text_Data_KML, new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        Context context = FileListActivity.this;
                        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_KML_text));
                        intent.setType("application/vnd.google-earth.kml+xml");
                        DocumentFile docFile = DocumentFileUtils.findDocumentFile(context.getApplicationContext(), MeasureState.folderUri, name);
                        intent.putExtra(Intent.EXTRA_STREAM, docFile.getUri());
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.chooser_share_files_text)));
                    }
                });
                // The combined option is offered unless the reported API level is 4.
                if(sdkVersion.intValue() != 4)
                {
                    builder.setNegativeButton(R.string.btn_text_Screenshot_and_KML, new DialogInterface.OnClickListener()
                    {
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            Context context = FileListActivity.this;
                            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_KML_and_Screenshot_text));
                            // Several attachments need ACTION_SEND_MULTIPLE with an ArrayList of
                            // Uris under EXTRA_STREAM.
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("multipart/mixed");
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            Context pContext = context.getApplicationContext();
                            DocumentFile dfData = DocumentFileUtils.findDocumentFile(pContext, MeasureState.folderUri, name);
                            uris.add(dfData.getUri());
                            String name2 = name.split("\\.(?=[^\\.]+$)")[0];
                            DocumentFile dfScreenshot = DocumentFileUtils.findDocumentFile(context.getApplicationContext(), MeasureState.folderUri, name2 + ".jpg");
                            if (dfScreenshot != null) uris.add(dfScreenshot.getUri());
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            context.startActivity(Intent.createChooser(intent, context.getString(R.string.chooser_share_files_text)));
                        }
                    });
                }
                builder.create().show();
                return true;
            }

            default:
                return super.onContextItemSelected(item);
        }
    }

    /*
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */ 
    @Override 
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filelist);

        Bundle extras = getIntent().getExtras();
        // Throws if the intent has no extras, so callers must always pass "requestCode".
        requestMode = extras.getInt("requestCode");

        storage = MeasureState.getInstance(getApplicationContext());

        fileChosen = false;
        fileList   = (ListView)findViewById(R.id.lvList);
        emptyView  = (TextView)findViewById(R.id.tvEmptyView);
        saveDescription = (TextView)findViewById(R.id.tvSaveDescr);
        buttonLayout    = (LinearLayout)findViewById(R.id.llButtons);

        searchField = (EditText)findViewById(R.id.searchFile);
        searchField.addTextChangedListener(this);
        changeFolderButton = (ImageButton)findViewById(R.id.ibChangeFolder);
        fileList.setEmptyView(emptyView);
        changeFolderButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Uses the same start location as scanFolder.
                Uri mustBeTreeDocumentUri = MeasureState.folderUri;
                if(mustBeTreeDocumentUri == null)
                {
                    mustBeTreeDocumentUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments%2Fplanimeter");
                }
                DocumentFileUtils.launchOpenDocumentTree(folderPickerLauncher, mustBeTreeDocumentUri);
            }
        });

        // Must be registered here, before the activity starts. It must also exist before
        // scanFolder, which may launch it straight away.
        folderPickerLauncher = registerForActivityResult(
                                   new ActivityResultContracts.StartActivityForResult(),
                                   new ActivityResultCallback<ActivityResult>()
                                   {
                                       @Override
                                       public void onActivityResult(ActivityResult result)
                                       {
                                           DocumentFileUtils.handlePickResult(
                                           getApplicationContext(), result,
                                           new FileSelectionListener(FileListActivity.this));
                                       }
                                   }
                               );

        registerForContextMenu(fileList);
        // Order matters: the scan fills fileNames, then loadFileList builds the adapter from it.
        scanFolder(MeasureState.folderUri);
        loadFileList();

        // open requests
        if((requestMode == 100) ||
           (requestMode == 300))
        {
            setTitle(R.string.open_file_title);
            // The caller's current file, kept so that deleting it can be reported back.
            selectedFileName = getIntent().getExtras().getString("filename");

            saveDescription.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }

        // save-as requests
        if((requestMode == 200) ||
           (requestMode == 400))
        {
            setTitle(R.string.save_as_title);
            searchField.setHint(R.string.save_as_hint);

            saveDescription.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);

            selectedFileName = getIntent().getExtras().getString("filename");
            // With no current name, proposes "alvotor_" plus a yyyyMMdd_HHmmss timestamp, 26
            // characters in all.
            if((selectedFileName == null) || selectedFileName.equals(""))
            {
                Date date = new Date();
                searchField.setText("alvotor_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(date));
            }
            else
            {
                // Strips the extension so the field holds the base name that SaveFile expects.
                String shortName = selectedFileName.split("\\.(?=[^\\.]+$)")[0];
                searchField.setText(shortName);
            }
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_list_context_menu, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Indexes the long-pressed row in the same adapter as fileAdapter.
        String fn = (String)fileList.getAdapter().getItem(info.position);
        String name2 = fn.split("\\.(?=[^\\.]+$)")[0];
        DocumentFile docFile = DocumentFileUtils.findDocumentFile(getApplicationContext(), MeasureState.folderUri, name2 + ".jpg");
        // The screenshot entry is enabled only when a matching .jpg exists in the folder.
        if((docFile != null) && docFile.exists())
        {
            MenuItem mi = menu.findItem(R.id.file_list_context_screenshot);
            mi.setEnabled(true);
        }
        else
        {
            MenuItem mi = menu.findItem(R.id.file_list_context_screenshot);
            mi.setEnabled(false);
        }
        // save-as requests
        if((requestMode == 200) ||
           (requestMode == 400))
        {
            // Open and share are hidden while saving.
            MenuItem mi = menu.findItem(R.id.file_list_context_open);
            mi.setVisible(false);
            mi = menu.findItem(R.id.file_list_context_share);
            mi.setVisible(false);
        }
        else
        {
            MenuItem mi = menu.findItem(R.id.file_list_context_open);
            mi.setVisible(true);
            mi = menu.findItem(R.id.file_list_context_share);
            mi.setVisible(true);
        }

        if(fileAdapter != null)
        {
            if((requestMode == 100) ||
               (requestMode == 300))
            {
                // In open mode a long-press also highlights the row.
                fileAdapter.selectedName = fn;
                fileAdapter.notifyDataSetChanged();
            }
            if((requestMode == 200) ||
               (requestMode == 400))
            {
                // In save-as mode a long-press prefills the name, as a tap does.
                String shortName = fn.split("\\.(?=[^\\.]+$)")[0];
                searchField.setText(shortName);
                searchField.setSelection(searchField.getText().length());
            }
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Applied on every resume, not only on creation.
        MeasureState.applyOrientation(this);
    }
}
