#!/bin/sh
# Stand-in for the outside program that CIFileDriver starts: it reads the request file the driver
# wrote ($1) and answers through the file the driver watches ($2): "file peer got: <request>".
# Written beside $2 first, so the driver never reads half an answer.
{ printf 'file peer got: '; cat "$1"; } > "$2.part" && mv "$2.part" "$2"
