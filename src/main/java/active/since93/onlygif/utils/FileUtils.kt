/*
 * Walks a directory tree depth-first and wraps every regular file it finds in a GIF model whose
 * mediumGif field holds the file path. The file extension is not checked.
 */
package active.since93.onlygif.utils

import active.since93.onlygif.models.GIF

import java.io.File

class FileUtils {

    companion object {

        fun getAllGIFFiles(rootFile: File): MutableList<Any?> {
            var gifTemplateList: MutableList<Any?> = arrayListOf()
            // listFiles returns null for a path that is not a readable directory. The !! below
            // then throws inside the try, so the result is an empty list.
            var listFiles = rootFile.listFiles()

            try {
                for (file in listFiles!!) {
                    if (file.isFile) {
                        val filePath = file.path

                        //create gifTemplate object
                        val gifTemp = GIF()
                        gifTemp.images.mediumGif = filePath
                        gifTemplateList.add(gifTemp)
                    } else if (file.isDirectory) {
                        // Results from a subfolder are appended at the point where it is listed. A
                        // failing subfolder adds nothing, and its sibling entries are still read.
                        gifTemplateList.addAll(getAllGIFFiles(file))
                    }
                }
            } catch (e: Exception) {
                // If an exception happens partway through the loop, the files already collected
                // are still returned.
                e.printStackTrace()
            }

            return gifTemplateList
        }
    }
}
