/*
 * Stores arbitrary objects and plain strings in one private SharedPreferences file named "base64".
 * To save an object, it is Java-serialized into a byte array and Base64-encoded into a string, and
 * reading reverses both steps. Instance methods use the Context given to the constructor, while
 * static twins take it per call. Every method opens the same file, so object entries, string
 * entries, deletes and lookups all share one key space. Serialization and deserialization failures
 * are logged rather than thrown, so callers see null or a silent no-op.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 利用sysPreferences存储对象的工具类
 * 采用base64转码，反序列化和序列化
 */
public class PreferencesObjectUtil {

    /**
     * Used only by the instance read and save methods; the static methods ignore it.
     */
    private Context context;

    public PreferencesObjectUtil(Context context) {
        this.context = context;
    }
    /**
     * 读取指定的key对应的对象
     */
    public Object readObject(String key){

        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        try {
            // There is no emptiness check here, so a missing key still goes through decoding and
            // stream construction; any resulting IOException or ClassNotFoundException is logged
            // and the method falls through to return null.
            String productBase64 = sharedPreferences.getString(key,"");
            //将base64转码格式对象数组
            byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            //将对象数组转换成字节数组流
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64);
            ObjectInputStream productInputStream = new ObjectInputStream(byteArrayInputStream);
            //将字节数组流转换成对象值
            return productInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("ok","读取失败");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i("ok","读取失败");
        }


        return null;
    }

    /**
     *
     * 保存对象
     */
    public void saveObject(Object object,String key){

        // The object and everything it references must be Serializable, otherwise writeObject
        // throws NotSerializableException (an IOException), which is logged and nothing is stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        //创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            //创建对象输出流，并封装字节流
            ObjectOutputStream oos=new ObjectOutputStream(baos);
            //将对象写入字节流
            oos.writeObject(object);
            //将字节流编码成base64的字符串
            String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, productBase64);
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a read right after this call already sees the new value.
            editor.apply();
        } catch (IOException e) {
            Log.i("ok","存储失败");
        }


    }

    /**
     * 读取指定的key对应的对象
     */
    public static Object readObject(String key, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        String productBase64 = sharedPreferences.getString(key, "");
        Object object = null;
        // Skipping decoding when nothing is stored means a missing key returns null without
        // logging an error.
        if (!StringUtil.isEmpty(productBase64)) {
            try {
                //将base64转码格式对象数组
                byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
                //将对象数组转换成字节数组流
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64);
                ObjectInputStream productInputStream = new ObjectInputStream(byteArrayInputStream);
                // The inner catch handles a truncated stream or an unknown class; other
                // IOExceptions from decoding or the stream header reach the outer catch, and both
                // paths leave object as null.
                try {
                    //将字节数组流转换成对象值
                    object = productInputStream.readObject();
                } catch (ClassNotFoundException | EOFException e) {
                    e.printStackTrace();
                    Log.i("ok", "读取失败");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("ok", "读取失败");
            }
        }

        return object;
    }

    /**
     *
     * 保存对象
     */
    public static void saveObject(Object object, String key, Context context) {

        // Behaves like the instance saveObject but uses the caller's Context, so it works without
        // constructing the utility.
        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);

        //创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            //创建对象输出流，并封装字节流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            //将对象写入字节流
            oos.writeObject(object);
            //将字节流编码成base64的字符串
            String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, productBase64);
            editor.apply();
        } catch (IOException e) {
            Log.i("ok", "存储失败");
        }
    }
    /**
     * 删除指定的key对应的对象
     */
    public static void deleteObject(String key,Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        // Removes the entry whatever kind of value it holds, since objects and plain strings share
        // this file.
        sharedPreferences.edit().remove(key).apply();

    }
    /**
     * 判断是否有key值
     */
    public static boolean containsObject(String key,Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        // Returns true for any key in the file, including ones written by editPutString, so a true
        // result does not prove readObject will yield an object.
        return sharedPreferences.contains(key);
    }

    /**
     * 保存String到sharepreference
     */
    public static void editPutString(String key, String value, Context context) {
        // Stores the string as-is, without Base64 encoding, so it must be read back with
        // spGetString rather than readObject.
        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 得到String,通过默认值为“”
     */
    public static String spGetString(String key, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(key, "");
        return str;
    }

    /**
     * 得到String
     */
    public static String spGetString(String key, String defaultValue, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(key, defaultValue);
        return str;
    }
}
