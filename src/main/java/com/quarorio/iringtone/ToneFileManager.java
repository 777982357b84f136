/*
 * Copies a tone from the app's raw resources to an .mp3 file on external storage, then either
 * shares it or registers it with MediaStore and makes it the default ringtone, alarm or
 * notification sound. Both save methods read the whole resource into memory, write it out under
 * the given name, and return the File or null on a read or write failure; the callers stop, or
 * show a toast, on null. Sharing uses the common iPhone Ringtone folder and a FileProvider URI,
 * while system tones go into a folder per category under Android/data for this package. The
 * Context from the constructor serves for resources, toasts and starting activities.
 */
package com.quarorio.iringtone;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ToneFileManager {
    Context context;
    public ToneFileManager(Context context) {
        this.context = context;
    }

    /**
     * The name gets .mp3 appended, so a fileName of "Waves" is written to the iPhone Ringtone
     * folder at the storage root as Waves.mp3, overwriting any file of that name.
     */
    public File saveToneToStorage(int tuneResid,String fileName){

        byte[] audio_buffer;
        try (InputStream audio_ins = context.getResources().openRawResource(tuneResid)) {
            audio_buffer = new byte[audio_ins.available()];
            audio_ins.read(audio_buffer);
        } catch (IOException e) {
            return null;
        }

        String filepath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/iPhone Ringtone/";
        String filename=fileName+".mp3";

        //verify if the folder with the path exits
        File file_path = new File(filepath);
        if (!file_path.exists(  )) {
            file_path = new File(filepath);
            // mkdirs also creates missing parents; its result is not checked, so a failed create
            // shows up as an exception when the file is opened below, and null is returned.
            file_path.mkdirs(  );
        }

        //now we attempt to write the file to the foldeer
        //create the parent stream that will write to the file and save
        try (FileOutputStream fout = new FileOutputStream(filepath+filename)) {

            fout.write(audio_buffer);
            fout.flush(  );
        }
        catch (FileNotFoundException e) {
            return null;
        }
        catch (IOException e) {
            return null;
        }

        return new File(filepath,filename);
    }

    public File saveToneToCategoryDir(int tuneResid,String fileName,String category){

        byte[] audio_buffer;
        try (InputStream audio_ins = context.getResources().openRawResource(tuneResid)) {
            audio_buffer = new byte[audio_ins.available()];
            audio_ins.read(audio_buffer);
        } catch (IOException e) {
            return null;
        }

        // The category closes the path, so "Ringtone" with fileName "Waves" gives
        // Android/data/<package>/Ringtone/Waves.mp3 under the storage root.
        String filepath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+context.getPackageName()+"/"+category+"/";
        String filename=fileName+".mp3";

        //verify if the folder with the path exits
        File file_path = new File(filepath);
        if (!file_path.exists(  )) {
            file_path = new File(filepath);
            file_path.mkdirs(  );
        }

        //now we attempt to write the file to the foldeer
        //create the parent stream that will write to the file and save
        try (FileOutputStream fout = new FileOutputStream(filepath+filename)) {

            fout.write(audio_buffer);
            fout.flush(  );
        }
        catch (FileNotFoundException e) {
            return null;
        }
        catch (IOException e) {
            return null;
        }

        return new File(filepath,filename);
    }

    public void shareTone(int residId,String fileName){

        // The permission is checked before any file is written, since saveToneToStorage writes to
        // the shared folder; below M the install-time grant is assumed.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                Toast.makeText(context,"Failed ! To share the sound, you have to give the file access " +
                        "permission",Toast.LENGTH_LONG).show();
                return;
            }
        }
        File file=saveToneToStorage(residId,fileName);

        if (file!=null){
            try {
                // The package name is used as the authority, so it has to match the provider
                // authority declared for this app; getUriForFile throws for files outside the
                // provider's configured paths, and the catch turns that into a toast.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);

                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM,uri);
                intent.setType("audio/*");
                // The read grant lets whichever app is chosen open the content URI without needing
                // storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(intent,"Share this tone anywhere"));

            } catch (Exception e) {
                Toast.makeText(context,"Failed to share",Toast.LENGTH_SHORT).show();
            }

        }else Toast.makeText(context,"Failed you can try again",Toast.LENGTH_SHORT).show();
    }

    public void setAsSystemTone(int resid, String title,String ringtonType) {

        // ringtonType picks the folder: "notification" gives Notification, "alarm" gives Alarm,
        // and any other value gives Ringtone; only the three exact lowercase values set a default
        // further down.
        File ringtone=saveToneToCategoryDir(resid,title,ringtonType.equals("notification")?"Notification":ringtonType.equals("alarm")?"Alarm":"Ringtone");

        // A failed save ends here without a toast.
        if (ringtone==null)return;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.SIZE, ringtone.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, "iRingtone");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ringtonType.equals("notification"));
        values.put(MediaStore.Audio.Media.IS_ALARM, ringtonType.equals("alarm"));
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Log.i("TAG" , "the absolute path of the file is :" + ringtone.getAbsolutePath());
        //Insert it into the database
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
        context.getContentResolver().delete(
                uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtone.getAbsolutePath()});
        Uri newUri = context.getContentResolver().insert(uri, values);
        Log.i("TAG" , "the ringtone uri is :" + newUri);
        // A null from insert means the provider added no row; nothing is set as default and no
        // toast is shown.
        if (newUri==null)return;

        // The success toast follows the call, and Throwable is caught so that a refused call, such
        // as one without write-settings, shows the failure toast instead of crashing.
        if (ringtonType.equals("ringtone")){
            // The success toast is shown after the call. Throwable is caught so that a refused
            // call, such as one without write-settings, shows the failure toast instead of
            // crashing.
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(context,"Ringtone set successfully",Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
                Toast.makeText(context,"Failed ! This feature is not working",Toast.LENGTH_LONG).show();
            }
        }else if (ringtonType.equals("alarm")){
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
                Toast.makeText(context,"Alarm tone set successfully",Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
                Toast.makeText(context,"Failed ! This feature is not working",Toast.LENGTH_LONG).show();
            }
        }else if (ringtonType.equals("notification")){
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                Toast.makeText(context,"Notification tone set successfully",Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
                Toast.makeText(context,"Failed ! This feature is not working",Toast.LENGTH_LONG).show();
            }
        }

    }
}
