/*
 * Builds one PCM output stream on a pool thread by placing audio segments on a timeline and
 * filling the gaps between them with input PCM from another queue, mixing segment audio over that
 * input when transcoding is on. Each segment's start and end are converted from milliseconds into
 * byte offsets at an intermediate rate, the larger of the source and target rates. The gap before
 * a segment is filled from the input first, then the segment's audio, after any skip, is written
 * page by page. A 48000 Hz source reads segment files directly and resamples them here; any other
 * source rate first converts each segment to a temporary wav. Both paths drain the remaining input
 * and then set the output to loop.
 */
package com.quanevan.tyty.common.model.audio.codec;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 纯Java PCM流处理器
 * 负责重采样、混音和拼接
 */
public class AudioSegmentLoader {
    private int sourceRate;
    private int targetRate;
    /**
     * Intermediate rate, the larger of sourceRate and targetRate; set at the start of each
     * processing path and used by every offset computation and resample.
     */
    private int maxRate;
    private ArrayList<AudioSegment> segments;
    private boolean transcode;
    /**
     * True when there is no input queue, or once input.isPlaying() returns true after a read; from
     * then on gaps get cleared pages and segment pages are copied without mixing.
     */
    private boolean finished;

    private AudioBufferQueue input;
    /**
     * Owned by the loader and read by consumers through getOutput; pages are requested with
     * getAudioAt and committed with setPage, and a null page ends the current segment.
     */
    private AudioBufferQueue output = new AudioBufferQueue();

    public AudioSegmentLoader(AudioBufferQueue input,
                              int sourceRate,
                              ArrayList<AudioSegment> segments,
                              int targetRate,
                              boolean transcode) {
        this.finished = false;
        this.input = input;
        this.sourceRate = sourceRate;
        this.segments = segments;
        this.targetRate = targetRate;
        this.transcode = transcode;
    }

    public AudioBufferQueue getOutput() {
        return this.output;
    }

    /**
     * Returns at once, so output fills in the background while consumers read it.
     */
    public void startProcessing(){
        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Only a 48000 Hz source takes the in-memory path; every other rate converts each
                // segment to a temporary file first.
                if(AudioSegmentLoader.this.sourceRate == 48000) {
                    processInMemory();
                }
                else {
                    processWithTempFiles();
                }
            }
        });
    }

    /**
     * 纯Java实现的处理
     */
    private void processInMemory() {
        // 确定中间采样率
        if (sourceRate > targetRate) {
            this.maxRate = sourceRate;
        }
        else {
            this.maxRate = targetRate;
        }

        // Buffer sizes come from a 3072-frame unit at four bytes a frame; e.g. source 48000 and
        // target 44100 give maxRate 48000, a 3072*4 = 12288-byte source buffer and a
        // 44100*3072/48000 = 2822-frame, 11288-byte segment buffer.
        int maxFrames = this.maxRate * 3072 / sourceRate;
        int maxSourceSize = maxFrames * 4;

        maxFrames = targetRate * 3072 / this.maxRate;
        int maxTargetSize = maxFrames * 4;

        PcmBuffer playBuffer = new PcmBuffer(maxTargetSize);
        PcmBuffer sourceBuffer = new PcmBuffer(maxSourceSize);

        // With no input queue the loader starts as finished, and input is never touched.
        this.finished = (this.input == null);

        // Bytes written to output so far at maxRate; this is the timeline cursor compared against
        // each segment's offsets.
        int targetSizeParsed = 0;

        for (AudioSegment segment : segments) {

            double parsedSourceFrames = segment.startTime * this.maxRate;
            double parsedTargetFrames = (segment.startTime + segment.duration) * this.maxRate;
            // Milliseconds become bytes at maxRate, truncated to whole frames before the times
            // four; e.g. 1500 ms at 48000 is 72000 frames, 288000 bytes.
            int parsedEndParsedSourceSize = (int) (parsedSourceFrames / 1000) * 4;
            int parsedTargetEndParsedSourceSize = (int) (parsedTargetFrames / 1000) * 4;

            // 跳过不需要处理的部分
            while (targetSizeParsed + 12288 < parsedEndParsedSourceSize) {
                targetSizeParsed += transferChunk(12288, maxSourceSize);
            }

            // 取出不足一个单位但需要跳过的部分
            int sourceLen = parsedEndParsedSourceSize - targetSizeParsed;
            if (sourceLen > 0) {
                // The remaining gap is requested as sourceLen raw bytes, and the output page is
                // scaled by maxRate over sourceRate; with source 48000 and target 44100 the page
                // equals sourceLen.
                int chunkSize = this.maxRate * sourceLen / sourceRate;
                targetSizeParsed += transferChunk(sourceLen, chunkSize);
            }

            AudioFileReader reader = new AudioFileReader();
            // A segment file that fails to open is skipped, and the cursor stays where the gap
            // ended.
            if(reader.open(segment.path)) {

                //解析需要跳过的是多少帧
                double parsedSkippedFrames = segment.skipTime * this.targetRate;
                int parsedSkippedSize = (int)(parsedSkippedFrames /1000) * 4;

                // Whole buffers are read and discarded while more than one buffer of skip remains,
                // then the remainder is read with the buffer length set to it.
                while (!reader.isEof()) {
                    if (parsedSkippedSize > maxTargetSize) {
                        playBuffer.reset();
                        int bytesRead = reader.readInto(playBuffer);
                        parsedSkippedSize -= bytesRead;
                        continue;
                    }

                    if(parsedSkippedSize > 0) {
                        playBuffer.reset();
                        playBuffer.length = (1) * parsedSkippedSize;
                        reader.readInto(playBuffer);
                    }

                    break;
                }

                // Ends at end of file or once the cursor reaches the segment's end offset, so the
                // last page can run past that offset.
                while (!reader.isEof() && targetSizeParsed < parsedTargetEndParsedSourceSize) {
                    playBuffer.reset();
                    sourceBuffer.reset();

                    int bytesRead = reader.readInto(playBuffer);
                    
                    // An empty read retries for as long as the reader is not at end of file.
                    if (bytesRead <= 0) continue;

                    // 重采样到中间采样率
                    int resampledLen = PcmMixer.resample(playBuffer, this.targetRate, sourceBuffer, this.maxRate);
                    sourceBuffer.length = resampledLen;
                    
                    // 获取页面
                    PcmBuffer page = this.output.getAudioAt(sourceBuffer.length);
                    if(page != null) {
                        if(this.finished == false) {
                            // Input is pulled as a fixed 12288-byte request, whatever the segment
                            // page size.
                            PcmBuffer rawPage = this.input.getAudio(12288);
                            if (this.transcode && rawPage != null) {
                                // With transcoding, the input is resampled into the page and the
                                // segment is mixed over it in place; without transcoding, or when
                                // the input yields nothing, the page carries the segment alone.
                                page.length = PcmMixer.resample(rawPage, this.sourceRate, page, this.maxRate);

                                PcmMixer.mix(sourceBuffer, page, page);
                            }
                            else {
                                page.fillFrom(sourceBuffer, sourceBuffer.length);
                            }

                            // The consumed length, or zero, goes to input.seekTo, and finished is
                            // refreshed from isPlaying after every page.
                            this.input.seekTo(rawPage != null ? rawPage.length : 0);
                            this.finished = this.input.isPlaying();
                        }
                        else {
                            //把录音缓存全部覆盖
                            page.fillFrom(sourceBuffer, sourceBuffer.length);
                        }

                        targetSizeParsed += page.length;
                        this.output.setPage(page.length);
                    }
                    else {
                        // With no output page, the input is given zero, an empty page is committed
                        // and the rest of this segment is dropped; later segments still run.
                        if (this.input != null) {
                            this.input.seekTo(0);
                        }
                        this.output.setPage(0);

                        break;
                    }
                }
            }
        }

        // finished is tested first, so a null input never reaches isPlaying; remaining input then
        // flows out in 12288-byte chunks until isPlaying turns true.
        while(this.finished == false && this.input.isPlaying() == false) {
            this.transferChunk(12288, maxSourceSize);
        }

        // Looping is switched on only after every segment and the trailing input have been
        // written.
        this.output.setLooping(true);
    }

    /**
     * 先把每段音频转换成临时wav文件, 再进行拼接
     */
    private void processWithTempFiles() {
        // Installed once per run, before the per-segment resampleAudio calls below.
        AppGlobals.runtimeConfig.recordManager.install();

        // 确定中间采样率
        if (sourceRate > targetRate) {
            this.maxRate = sourceRate;
        }
        else {
            this.maxRate = targetRate;
        }

        // The converted files are already at maxRate, so the segment audio needs no resampling.
        // copyChunk resamples input bytes from sourceRate to maxRate.
        PcmBuffer playBuffer = new PcmBuffer(12288);
        this.finished = (this.input == null);

        int targetSizeParsed = 0;

        for (AudioSegment segment : segments) {

            double parsedSourceFrames = segment.startTime * this.maxRate;
            double parsedTargetFrames = (segment.startTime + segment.duration) * this.maxRate;
            int parsedEndParsedSourceSize = (int) (parsedSourceFrames / 1000) * 4;
            int parsedTargetEndParsedSourceSize = (int) (parsedTargetFrames / 1000) * 4;

            // 跳过不需要处理的部分
            while (targetSizeParsed + 12288 < parsedEndParsedSourceSize) {
                targetSizeParsed += copyChunk(12288);
            }

            // 取出不足一个单位但需要跳过的部分
            int sourceLen = parsedEndParsedSourceSize - targetSizeParsed;
            if (sourceLen > 0) {
                targetSizeParsed += copyChunk(sourceLen);
            }

            AudioFileReader reader = new AudioFileReader();

            //去temp目录下, 重新创建临时文件去保存, 经过重采样的音频文件
            String filePath = AppGlobals.runtimeConfig.tempPath + UUID.randomUUID().toString() + ".wav";
            AppGlobals.runtimeConfig.recordManager.resampleAudio(segment.path, this.maxRate, filePath);

            long audioDuration = AppHelper.getAudioDuration(filePath);
            // This overwrites skipTime in the caller's segment objects so that only the last
            // duration milliseconds of a longer file play; e.g. a 5000 ms file with a 3000 ms
            // duration skips 2000 ms, which at 48000 Hz is 96000 frames, 384000 bytes.
            if(audioDuration > segment.duration) {
                segment.skipTime = audioDuration - segment.duration;
            }
            else {
                segment.skipTime = 0;
            }

            if(reader.open(filePath)) {
                //解析需要跳过的是多少帧
                double parsedSkippedFrames = segment.skipTime * this.maxRate;
                int parsedSkippedSize = (int)(parsedSkippedFrames /1000) * 4;

                while (!reader.isEof()) {
                    if (parsedSkippedSize > 12288) {
                        playBuffer.reset();
                        int bytesRead = reader.readInto(playBuffer);
                        parsedSkippedSize -= bytesRead;
                        continue;
                    }

                    if(parsedSkippedSize > 0) {
                        playBuffer.reset();
                        playBuffer.length = (1) * parsedSkippedSize;
                        reader.readInto(playBuffer);
                    }

                    break;
                }

                while (!reader.isEof() && targetSizeParsed < parsedTargetEndParsedSourceSize) {
                    playBuffer.reset();

                    int bytesRead = reader.readInto(playBuffer);
                    if (bytesRead <= 0) continue;

                    PcmBuffer page = this.output.getAudioAt(playBuffer.length);
                    if(page != null) {
                        if(this.finished == false) {
                            // Raw input is requested to match the page's duration; e.g. 12288
                            // output bytes with source 44100 and maxRate 48000 is 3072 frames,
                            // then 3072*44100/48000 = 2822 frames, 11288 bytes.
                            PcmBuffer rawPage = this.input.getAudio(playBuffer.length / 4 * this.sourceRate / this.maxRate * 4);
                            if (this.transcode && rawPage != null) {
                                page.length = PcmMixer.resample(rawPage, this.sourceRate, page, this.maxRate);
                                PcmMixer.mix(playBuffer, page, page);
                            }
                            else {
                                page.fillFrom(playBuffer, page.length);
                            }

                            this.input.seekTo(rawPage != null ? rawPage.length : 0);
                            this.finished = this.input.isPlaying();
                        }
                        else {
                            //把录音缓存全部覆盖
                            page.fillFrom(playBuffer, playBuffer.length);
                        }

                        targetSizeParsed += page.length;
                        this.output.setPage(page.length);
                    }
                    else {
                        if (this.input != null) {
                            this.input.seekTo(0);
                        }
                        this.output.setPage(0);

                        break;
                    }
                }
            }
        }

        while(this.finished == false && this.input.isPlaying() == false) {
            this.copyChunk(12288);
        }

        this.output.setLooping(true);
    }

    /**
     * 执行数据传输
     */
    private int transferChunk(int bytesToRaw, int bytesToResampled) {
        //申请输出页面
        PcmBuffer playBuffer = this.output.getAudioAt(bytesToResampled);

        if(this.finished == true) {
            playBuffer.clear();
        }
        else {
            PcmBuffer rawPage = this.input.getAudio(bytesToRaw);
            if (rawPage != null) {
                playBuffer.length = PcmMixer.resample(rawPage, this.sourceRate, playBuffer, this.maxRate);

                this.input.seekTo(rawPage.length);
            } else {
                playBuffer.clear();
            }
            // finished is refreshed only after a read attempt, never while it is already set.
            this.finished = this.input.isPlaying();
        }

        this.output.setPage(playBuffer.length);

        return playBuffer.length;
    }

    /**
     * 执行数据传输
     */
    private int copyChunk(int bytesToPut) {
        //申请输出页面
        PcmBuffer playBuffer = this.output.getAudioAt(bytesToPut);

        if(this.finished == true) {
            playBuffer.clear();
        }
        else {
            PcmBuffer rawPage = this.input.getAudio(bytesToPut / 4 * this.sourceRate / this.maxRate * 4);
            if (rawPage != null) {
                playBuffer.length = PcmMixer.resample(rawPage, this.sourceRate, playBuffer, this.maxRate);
                this.input.seekTo(rawPage.length);
            } else {
                playBuffer.clear();
            }
            this.finished = this.input.isPlaying();
        }

        this.output.setPage(playBuffer.length);

        return playBuffer.length;
    }
}
